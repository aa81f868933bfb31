/*
 * Converts between big-endian byte arrays and ints, shorts and longs, most significant byte first.
 */
package com.pa.gallery;

public class ByteUtils
{
	 /**
	  * Only lengths 1, 2, 4 and 8 are decoded; any other length returns 0. Masking each byte stops
	  * sign extension, so {0xFF} gives 255. The 4-byte case, though, widens a signed int, so
	  * {0xFF,0xFF,0xFF,0xFF} gives -1.
	  */
	 protected static long bytesToLong(final byte[] bytes)
	    {
	        int bytesLength = bytes.length;
	        long value = 0;
	        switch (bytesLength)
	        {
	            case 1:
	                value = bytes[0] & 0xFF;
	                break;
	            case 2:
	                value = bytesToShort(bytes);
	                break;
	            case 4:
	                value = bytesToInt(bytes);
	                break;
	            case 8: value =
                        ((long)bytes[0] << 56) & 0xFF00000000000000L |
                        ((long)bytes[1] << 48) & 0x00FF000000000000L |
                        ((long)bytes[2] << 40) & 0X0000FF0000000000L |
                        ((long)bytes[3] << 32) & 0X000000FF00000000L |
                        ((long)bytes[4] << 24) & 0X00000000FF000000L |
                        ((long)bytes[5] << 16) & 0X0000000000FF0000L |
                        ((long)bytes[6] << 8) & 0X000000000000FF00L |
                        (long)bytes[7] & 0X00000000000000FFL;
                        
	                break;
	        }
	        return value;
	    }
	 
	/**
	 * Example: 0x01020304 becomes {1, 2, 3, 4}; the byte cast keeps only the low 8 bits, so
	 * negative values survive the arithmetic shift.
	 */
	protected static byte[] intToBytes(int value)
	{
	    byte[] intBytes = new byte[4];
	    intBytes[0] = (byte)((value & 0xFF000000) >> 24);
	    intBytes[1] = (byte)((value & 0x00FF0000) >> 16);
	    intBytes[2] = (byte)((value & 0x0000FF00) >> 8);
	    intBytes[3] = (byte)(value & 0x000000FF);
	    return intBytes;
	}
	
	protected static byte[] shortToBytes(short value)
	{
	    byte[] shortBytes = new byte[2];
	    shortBytes[0] = (byte)((value & 0x0000FF00) >> 8);
	    shortBytes[1] = (byte)(value & 0x000000FF);
	    
	    return shortBytes;
	}
	 
	protected static int bytesToInt(final byte[] bytes)
	{
	    return (bytes[0] << 24)&0xFF000000|
	           (bytes[1] << 16)&0x00FF0000|
	           (bytes[2] << 8)&0x0000FF00|
	           (bytes[3] << 0)&0x000000FF;
	}
	 
	/**
	 * Returns the unsigned value, so {0xFF, 0xFF} gives 65535 rather than -1.
	 */
	protected static int bytesToShort(final byte[] bytes)
	{
	    return (bytes[0] << 8)&0xFF00|
	           (bytes[1] << 0)&0x00FF;
	}
	 
	private final static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
