package com.nornezo.hlwbase;

public final class R {
	public static final class attr {
		public static final int gifSource=0x7f0401c5;
		public static final int freezesAnimation=0x7f0401c3;
		public static final int isOpaque=0x7f040227;
		public static final int loopCount=0x7f0402ac;
		private attr(){
			
		}
	}

	public static final class styleable {
		public static final int[] GifTextureView={
			0x7f0401c5,0x7f040227,
		};
		public static final int GifTextureView_gifSource=0;
		public static final int GifTextureView_isOpaque=1;
		public static final int[] GifView={
			0x7f0401c3,0x7f0402ac
		};
		public static final int  GifView_freezesAnimation=0;
		public static final int GifView_loopCount=1;
		private styleable(){
			
		}
	}
	public static final class string{
		public static final int app_name=0x7f110060;
		private string(){
			
		}
	}

	private R() {
	}

}
