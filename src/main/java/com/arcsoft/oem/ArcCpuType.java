/*
 * Describes one processor by the fields read from /proc/cpuinfo, plus a type code. ArcDSPInfo
 * builds a fixed table of these objects, each with a known code, and one more object from the
 * running device, then takes the code of the first table entry that matches. The int constants are
 * those type codes, grouped into 0x1000-wide blocks by family, together with the implementer codes
 * that table entries use.
 */
package com.arcsoft.oem;

class ArcCpuType
{
	AndroidCpuInfo mCpuInfo;
	/**
	 * Returned when no table entry matches the device, and the starting value of mCpuType.
	 */
	public static final int DSP_TYPE_UNKNOWN = 0;
	
	public static final int DSP_TEGRA2 = 0x1001; //DSP_ARM_BEGIN = 0x1000
	public static final int DSP_OMAP4 = 0x1002;
	public static final int DSP_S5PC110 = 0x1003;
	public static final int DSP_S5PC210 = 0x1004;
	public static final int DSP_TEGRA3 = 0x1005;
	public static final int DSP_S5PC4412 = 0x1006;
	public static final int DSP_MT8127 = 0x1007;
	
	/**
	 * Each constant's value is its identity, and the lines are not in numeric order: 0x4008 and
	 * 0x400a come before 0x4007.
	 */
	public static final int DSP_QCOM_QSD8650 = 0x4001; //DSP_QCOM_BEGIN = 0x4000
	public static final int DSP_QCOM_QSD8250 = 0x4002;
	public static final int DSP_QCOM_MSM7627 = 0x4003;
	public static final int DSP_QCOM_MSM7227 = 0x4004;
	public static final int DSP_QCOM_MSM7627A = 0x4005;
	public static final int DSP_QCOM_MSM7227A = 0x4006;
	public static final int DSP_QCOM_MSM7225 = 0x4008;
	public static final int DSP_QCOM_MSM7225A = 0x400a;
	public static final int DSP_QCOM_MSM7625 = 0x4007;
	public static final int DSP_QCOM_MSM7625A = 0x4009;
	public static final int DSP_QCOM_MSM8255 = 0x400c;
	public static final int DSP_QCOM_MSM8655 = 0x400b;
	public static final int DSP_QCOM_APQ8055 = 0x400d;
	public static final int DSP_QCOM_MSM7630 = 0x400e;
	public static final int DSP_QCOM_MSM7230 = 0x400f;
	
	public static final int DSP_QCOM_MSM8660 = 0x4010;
	public static final int DSP_QCOM_MSM8260 = 0x4011;
	public static final int DSP_QCOM_APQ8060 = 0x4012;
	public static final int DSP_QCOM_MPQ8064 = 0x4013;
	public static final int DSP_QCOM_MSM8960T= 0x4014;
	public static final int DSP_QCOM_MSM8260A = 0x4018;
	public static final int DSP_QCOM_MSM8660A = 0x4017;
	public static final int DSP_QCOM_APQ8060A = 0x4019;
	public static final int DSP_QCOM_MSM8960 = 0x4016;
	public static final int DSP_QCOM_APQ8064 = 0x4015;
	public static final int DSP_QCOM_MSM8930 = 0x401a;
	public static final int DSP_QCOM_MSM8630 = 0x401b;
	public static final int DSP_QCOM_MSM8230 = 0x401c;
	public static final int DSP_QCOM_APQ8030 = 0x401d;
	public static final int DSP_QCOM_MSM8627 = 0x401e;
	public static final int DSP_QCOM_MSM8227 = 0x401f;
	
	public static final int DSP_QCOM_MSM8225Q = 0x4023;
	public static final int DSP_QCOM_MSM8225 = 0x4021;
	public static final int DSP_QCOM_MSM8625Q = 0x4022;
	public static final int DSP_QCOM_MSM8625 = 0x4020;
	
	/**
	 * Each family owns a block from BEGIN to END inclusive, such as 0x4000 to 0x4FFF, and the
	 * specific codes listed before this line lie in their family's block.
	 */
	public static final int DSP_QCOM_BEGIN = 0x4000; //Qualcomm app proc+ modem processors
	public static final int DSP_QCOM_END = 0x4FFF;
	
	public static final int DSP_MOTO_BEGIN = 0x3000; //Motorola
	public static final int DSP_MOTO_END = 0x3FFF;
	
	public static final int DSP_DEC_BEGIN = 0x2000; //Digital Equipment Corporation
	public static final int DSP_DEC_END=0x2FFF;
	
	public static final int DSP_ARM_BEGIN = 0x1000; //ARM-based
	public static final int DSP_ARM_END = 0x1FFF;
	
	
	public static final int DSP_INTEL_BEGIN = 0x6000; //INTEL
	public static final int DSP_INTEL_END = 0x6FFF;
	
	public static final int DSP_MARVELL_BEGIN = 0x5000; //MARVELL
	public static final int DSP_MARVERLL_END = 0x5FFF;
	
	/**
	 * These codes lie between 0x4201 and 0x4211; ArcDSPInfo's table uses DSP_AMLOGIC_M6 and
	 * DSP_ALLWINNER_A20.
	 */
	public static final int DSP_AMLOGIC_M6 = 0x4210; //AMLOGIC_M6
	public static final int DSP_AMLOGIC_M8 = 0x4211; //AMLOGIC_M8
	public static final int DSP_ALLWINNER_A10 = 0x4201; //Allwinner_A10
	public static final int DSP_ALLWINNER_A20 = 0x4202; //Allwinner_A20
	public static final int DSP_ALLWINNER_A31 = 0x4203; //Allwinner_A31
	
	/**
	 * Compared with the cpu implementer field after it is parsed as hex; for example, a field of
	 * 0x41 parses to 65 and equals CPU_IMPLEMENTER_CODE_ARM.
	 */
	public static final int CPU_IMPLEMENTER_CODE_QUALCOMM = 0x51;
	public static final int CPU_IMPLEMENTER_CODE_MOTO = 0x4D;
	public static final int CPU_IMPLEMENTER_CODE_DEC = 0x44;
	public static final int CPU_IMPLEMENTER_CODE_ARM = 0x41;
	public static final int CPU_IMPLEMENTER_CODE_INTEL = 0x69;
	public static final int CPU_IMPLEMENTER_CODE_MARVELL = 0x56;
	
	/**
	 * The constructor sets this; for the device's own object, ArcDSPInfo then overwrites it with
	 * the matched code.
	 */
	int mCpuType = DSP_TYPE_UNKNOWN;
	
	/*
	 * CPU information
	 */
	class AndroidCpuInfo
	{
		/**
		 * Instances are created in the enclosing ArcCpuType's constructor, because this inner
		 * class needs an ArcCpuType instance.
		 */
		AndroidCpuInfo(int cpuImplementer, int cpuArch, int cpuVariant, int cpuPart, int cpuRevision, String hardwareString)
	    {
			mHardwareString = "";
			mCpuImplementer = cpuImplementer;
	        mCpuArch = cpuArch;
	        mCpuVariant = cpuVariant;
	        mCpuPart = cpuPart;
	        mCpuRevision = cpuRevision;
	        mHardwareString = hardwareString;
	    }
		
	    int mCpuImplementer;
	    int mCpuArch;
	    int mCpuVariant;
	    int mCpuPart;
	    int mCpuRevision;
	    /**
	     * In table entries this is text to look for within the device's hardware value; in the
	     * device object it is that whole value, lower-cased.
	     */
	    String mHardwareString;
	}
	
	/**
	 * Table entries pass their known code as cpuType; the device object passes 0 and receives its
	 * code later.
	 */
	ArcCpuType(int cpuImplementer, int cpuArch, int cpuVariant, int cpuPart , int cpuRevision, String hardwareString, int cpuType)
	{
		mCpuInfo = new AndroidCpuInfo(cpuImplementer, cpuArch, cpuVariant, cpuPart, cpuRevision, hardwareString);
		mCpuType = cpuType;
	}
}
