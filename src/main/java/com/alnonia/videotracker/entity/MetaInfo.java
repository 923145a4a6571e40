/*
 * Carries a video's metadata: bitrate in kbps, frame rate, and whether the bitrate can change
 * between levels. Bitrate and frame rate start at 0, which getFramesPerSecond treats as unknown,
 * and the changeable flag starts true.
 */
package com.alnonia.videotracker.entity;

public class MetaInfo {
	//比特流率
    private int bitrateKbps = 0;
    //是否有不同档次的比特流率，默认有。
    private Boolean isBitrateChangeable = true;
    //视频帧率
    private int framesPerSecond = 0;
    
    /**
     * This is a boxed Boolean, so a caller may set it to null and the getter then returns null.
     */
    public Boolean getIsBitrateChangeable() {
        return isBitrateChangeable;
    }
    
    public void setIsBitrateChangeable(Boolean isBitrateChangeable) {
        this.isBitrateChangeable = isBitrateChangeable;
    }
    
    public void setBitrateKbps(int bitrateKbps) {
		this.bitrateKbps = bitrateKbps;
	}
    public int getBitrateKbps(){
    	return this.bitrateKbps;
    }
    
    /**
     * 取得帧率(FPS)，如果无法取得则返回0。
     */
    public int getFramesPerSecond() {
		return framesPerSecond;
	}
    /**
     * 设置视频的帧率(FPS)
     * 
     * @param framesPerSecond
     */
	public void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
	}
}
