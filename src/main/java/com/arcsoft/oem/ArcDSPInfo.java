/*
 * Works out which known processor the device has by reading /proc/cpuinfo once, in the
 * constructor. The text is lower-cased, the implementer, architecture, variant, part and revision
 * fields are parsed as integers, and the hardware field is kept as text. These values go into an
 * ArcCpuType that CheckCPUType compares with each entry of cputype_arrary, and
 * GetHWSupportedCpuType returns the matched code or DSP_TYPE_UNKNOWN.
 */
package com.arcsoft.oem;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ArcDSPInfo
{
	/**
	 * The keys are lower case because GetCpuInfoContent lower-cases the whole file before any
	 * lookup.
	 */
	private static final String CPU_ARCHITECTURE = "cpu architecture";
	private static final String CPU_IMPLEMENTER = "cpu implementer";
	private static final String CPU_VARIANT = "cpu variant";
	private static final String CPU_PART = "cpu part";
	private static final String CPU_REVISION = "cpu revision";
	private static final String CPU_HARDWARE = "hardware";
	
	/**
	 * Matched with contains against the device's hardware value, so any hardware value that
	 * includes this text qualifies.
	 */
	private static final String AMLOGIC_M6_HARDWARE = "amlogic";
	private static final String ALLWINNER_A20_HARDWARE = "sun7i";
	
	/**
	 * A device matches an entry only if all five numbers are equal and its hardware value contains
	 * the entry's text; the first match wins.
	 */
	public static ArcCpuType[] cputype_arrary = {
		new ArcCpuType(ArcCpuType.CPU_IMPLEMENTER_CODE_ARM, 7, 3, 0xc09, 0, AMLOGIC_M6_HARDWARE, ArcCpuType.DSP_AMLOGIC_M6),
		new ArcCpuType(ArcCpuType.CPU_IMPLEMENTER_CODE_ARM, 7, 0, 0xc07, 4, ALLWINNER_A20_HARDWARE, ArcCpuType.DSP_ALLWINNER_A20),
	};
	
	ArcCpuType mCpuTypeClass = null;
	
	int m_Implementer = 0;
	int m_Archetecture = 0;
	int m_Variant = 0;
	int m_Part = 0;
	int m_Revision = 0;
	/**
	 * Stays 0 (DSP_TYPE_UNKNOWN); the constructor passes it, then replaces the device object's
	 * code with CheckCPUType's result.
	 */
	int m_CpuType = 0;
	
	String m_HardwareString = "";
	
	String mStrCpuInfoString = "";
	
	/**
	 * Finds the first occurrence of the key, then the first ':' after it, and returns the trimmed
	 * text up to the next newline; for example, "hardware\t: sun7i" gives "sun7i". If the key is
	 * absent, indexOf returns -1 and the colon search starts at the beginning, so the value on the
	 * first line that has a colon comes back.
	 */
	private String ExtractCpuInfoFieldString(String src)
	{
		int FieldIndex = mStrCpuInfoString.indexOf(src);
		int FieldSymbolIndex = mStrCpuInfoString.indexOf(":", FieldIndex);
		int FieldLineEndIndex = mStrCpuInfoString.indexOf("\n", FieldSymbolIndex);
		
		String dst = mStrCpuInfoString.substring(FieldSymbolIndex + 1, FieldLineEndIndex);
		
		dst = dst.trim();
		
		return dst;
	}

	private int ExtractCpuInfoFieldValue(String src)
	{
		// Stays -1 when the field value is empty or not a number.
		int FieldValue = -1;
		
		// Uses the same location steps as ExtractCpuInfoFieldString, so an absent key gives the
		// same result as there.
		int FieldIndex = mStrCpuInfoString.indexOf(src);
		int FieldSymbolIndex = mStrCpuInfoString.indexOf(":", FieldIndex);
		int FieldLineEndIndex = mStrCpuInfoString.indexOf("\n", FieldSymbolIndex);

		String strFieldValue = mStrCpuInfoString.substring(FieldSymbolIndex + 1, FieldLineEndIndex);
		
		strFieldValue = strFieldValue.trim();

		if (strFieldValue != null && !strFieldValue.isEmpty())
		{
			// "0xc09" gives 3081. The first two characters are dropped, so the prefix must start
			// the value. A value that is not a number, such as "aarch64", also stays -1, which no
			// entry matches, so the type is DSP_TYPE_UNKNOWN.
			try
			{
				if (strFieldValue.contains("0x") || strFieldValue.contains("0X"))
				{
					FieldValue = Integer.parseInt(strFieldValue.substring(2), 16);
				}
				else
				{
					FieldValue = Integer.parseInt(strFieldValue);
				}
			}
			catch (NumberFormatException e)
			{
				FieldValue = -1;
			}
		}
		
		return FieldValue;
	}
	
	/**
	 * Adds '\n' back to each line so that the extractors find a line end after every value. If
	 * reading fails, the error is logged and the text gathered so far is used, which may be empty.
	 */
	private String GetCpuInfoContent()
	{
		String strInfo = "";
		try
		{
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String line = "";
			while((line = br.readLine()) != null)
			{
				strInfo += line + "\n";
			}
			br.close();
		}
		catch (IOException e)
		{
			Log.e("ArcDSPInfo","GetCpuInfoContent Failed");
		}
		
		strInfo = new String(strInfo);
		// Lower-casing lets the lower-case keys and the "0x" check match, and makes the hardware
		// comparison with the lower-case table strings case-insensitive.
		strInfo = strInfo.toLowerCase();

		return strInfo;
	}
	
	/**
	 * Each lookup searches from the start of the text, so the order of these calls does not
	 * matter; with empty text every field keeps 0 or "".
	 */
	private void GetCpuInfoParams()
	{
		if (!mStrCpuInfoString.isEmpty())
		{
			m_Implementer 	= ExtractCpuInfoFieldValue(CPU_IMPLEMENTER);  
			m_Archetecture	= ExtractCpuInfoFieldValue(CPU_ARCHITECTURE); 
			m_Part 			= ExtractCpuInfoFieldValue(CPU_PART);
			m_Variant		= ExtractCpuInfoFieldValue(CPU_VARIANT);
			m_Revision		= ExtractCpuInfoFieldValue(CPU_REVISION);
			m_HardwareString= ExtractCpuInfoFieldString(CPU_HARDWARE);
			
		}
	}
	
	/**
	 * Returns the code of the first table entry that is equal on all five numbers and whose
	 * hardware text the device's value contains, or DSP_TYPE_UNKNOWN otherwise, including for
	 * null. Example: implementer 0x41, architecture 7, variant 3, part 0xc09, revision 0 and a
	 * hardware value containing "amlogic" give DSP_AMLOGIC_M6.
	 */
	private int CheckCPUType(ArcCpuType src)
	{
		int iCpuType = ArcCpuType.DSP_TYPE_UNKNOWN;
		int iTypeCount = cputype_arrary.length;
		if (src != null)
		{
			for (int i = 0; i < iTypeCount; i++)
			{
					if (cputype_arrary[i].mCpuInfo.mCpuImplementer ==  src.mCpuInfo.mCpuImplementer &&
						cputype_arrary[i].mCpuInfo.mCpuArch == src.mCpuInfo.mCpuArch &&
		                cputype_arrary[i].mCpuInfo.mCpuVariant == src.mCpuInfo.mCpuVariant &&
		                cputype_arrary[i].mCpuInfo.mCpuPart == src.mCpuInfo.mCpuPart &&
		                cputype_arrary[i].mCpuInfo.mCpuRevision == src.mCpuInfo.mCpuRevision &&
		                src.mCpuInfo.mHardwareString.contains(cputype_arrary[i].mCpuInfo.mHardwareString))
					{
						iCpuType = cputype_arrary[i].mCpuType;
						break;
					}
			}
		}
		
		
		return iCpuType;
	}
	
	/**
	 * When the file is unreadable, the architecture stays 0, which no table entry has, so the type
	 * remains DSP_TYPE_UNKNOWN.
	 */
	public ArcDSPInfo()
	{
		mCpuTypeClass = null;

		mStrCpuInfoString = GetCpuInfoContent();
		if (!mStrCpuInfoString.isEmpty())
		{
			GetCpuInfoParams();
		}

		mCpuTypeClass = new ArcCpuType(m_Implementer,
													m_Archetecture, 
													m_Variant, 
													m_Part, 
													m_Revision, 
													m_HardwareString,
													m_CpuType);
		mCpuTypeClass.mCpuType = CheckCPUType(mCpuTypeClass);
		
	}
	
	/**
	 * Returns the code fixed at construction without reading the file again.
	 */
	public int GetHWSupportedCpuType()
	{
		return mCpuTypeClass == null?ArcCpuType.DSP_TYPE_UNKNOWN : mCpuTypeClass.mCpuType;
	}
}
