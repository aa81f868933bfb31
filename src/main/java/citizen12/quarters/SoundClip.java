/*
 * Holds one sound's sample rate, channel count, bit depth and sample bytes, in an array of
 * dataSize bytes filled by a single read from the stream.
 */
package citizen12.quarters;

import java.io.IOException;
import java.io.InputStream;

public final class SoundClip {
	private SoundManager owner;
	private int format;
	int sampleRate;
	int channels;
	int bitsPerSample;
	int dataSize;
	byte[] data;
	
	SoundClip(SoundManager owner, int format, int sampleRate, int channels, int bitsPerSample, int dataSize, InputStream is) {
		this.owner = owner;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsPerSample = bitsPerSample;
		this.format = format;
		this.dataSize = dataSize;
		data = new byte[this.dataSize];
		
		try {
			// An IOException is only logged; the unread part of the array stays zero.
			is.read(data, 0, data.length);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}
}
