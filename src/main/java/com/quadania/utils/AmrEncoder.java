package com.quadania.utils;

public class AmrEncoder {
	static {
		// Every native method below depends on this library, loaded when the class initialises.
		System.loadLibrary("amr-codec");
	}

	public static enum AmrMode {
		MR475, // 4.75 kbps
		MR515, // 5.15 kbps
		MR59, // 5.9 kbps
		MR67, // 6.7 kbps
		MR74, // 7.4 kbps
		MR795, // 7.95 kbps
		MR102, // 10.2 kbps
		MR122, // 12.2 kbps
		MRDTX, // DTX
		N_MODES // Not Used
	}

	public static native void init(int encMode);

	public static native int encode(int encMode, short[] speech, byte[] out);

	public static native void exit();
}
