/*
 * Loads every raw WAV resource in soundIds into a SoundClip by parsing its RIFF header, then plays
 * sounds by index. Each one-shot sound gets a fresh static AudioTrack on one of 15 channels. That
 * track carries a shared SoundMarkerListener and a marker set 512 frames before the clip ends.
 * Looped sounds go to a single MediaPlayer that replaces any previous one. setContext must precede
 * looped playback and loadSounds must precede one-shot playback, since those paths read context
 * and sounds. getIdleChannels lets the caller find channels whose track has stopped.
 */
package citizen12.quarters;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import citizen12.quarter.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;


public final class SoundManager
{
	/**
	 * A position in this array is the sound index that playSound and sounds use, so reordering
	 * entries changes which sound each index plays.
	 */
	private static int[] soundIds = new int[] { R.raw.opencan,
												R.raw.ambiance,
												R.raw.rimshot,
												R.raw.boing,
												R.raw.clink_off_glass_1,
												R.raw.clink_off_glass_2,
												R.raw.clink_off_glass_3,
												R.raw.clink_off_glass_4,
												R.raw.quarter_hits_table1,
												R.raw.quarter_hits_table2,
												R.raw.quarter_hits_table3,
												R.raw.quarter_hits_table4,
												R.raw.knock,
												R.raw.burp1,
												R.raw.burp2,
												R.raw.burp3,
												R.raw.fart1,
												R.raw.fart2,
												R.raw.flush,
                                                R.raw.dentthetable,
												R.raw.glenrock,
												R.raw.gohome,
												R.raw.heyidiot,
												R.raw.mymother,
												R.raw.painful,
												R.raw.thatwaystupid,
												R.raw.youarebad,
												R.raw.youbelosing,
												R.raw.yourekidding,
												R.raw.yousuck,
												R.raw.youwontget_german,
												R.raw.thisispainful_german,
												R.raw.iknowhow_german,
												R.raw.heyidiot_german,
                                                R.raw.blind,
                                                R.raw.ahh,
                                                R.raw.whatever,
                                                R.raw.hurts,
                                                R.raw.donttellme,
                                                R.raw.serious,
                                                R.raw.missed_shot,
                                                R.raw.splash1,
                                                R.raw.splash2,
												R.raw.drumroll,
												R.raw.gong,
												R.raw.iveneverseen,
												R.raw.hello,
												R.raw.ohyeah,
												R.raw.ohyeah_german,
												R.raw.yeah,
                                                R.raw.whatimtalking,
                                                R.raw.finally_,
                                                R.raw.dedunk,
                                                R.raw.awesome,
                                                R.raw.madeit,
                                                R.raw.cleanshot,
                                                R.raw.awoo,
                                                R.raw.shot_made
												};
	
    /**
     * Parallel to soundIds and filled by loadSounds; an entry stays null when its resource fails
     * to load.
     */
    public SoundClip[]	sounds;
    
    /**
     * Per-channel state, all sized 15, so valid channel numbers run from 0 to 14.
     */
    AudioTrack[]	tracks = new AudioTrack[15];
    boolean[]		trackPlaying = new boolean[15];
    /**
     * -1 marks a channel that has not been given a sound yet; otherwise it holds the sound index
     * last played on it.
     */
    int[]			trackSound = new int[15];
    
    private MediaPlayer mediaPlayer;
    
    // Context, system
 	private Context context;
 	private Resources   resources;

         
    /**
     * One listener instance is attached to every track created in playSound.
     */
    private SoundMarkerListener positionListener;
    /**
     * Constructor
     */    
    SoundManager()
    {
    	positionListener = new SoundMarkerListener(this);
    	
    	sounds = new SoundClip[soundIds.length];
    	
    	for (int c=0;c<15;c++)
    	{
    		trackPlaying[c] = false;
    		trackSound[c] = -1;
    	}
    }


    public final void stopMusic()
    {
    	try
    	{
	    	if (mediaPlayer != null)
	    		mediaPlayer.stop();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * A channel never played is only logged; an out-of-range channel throws and is caught below.
     */
    public final void stopChannel(int c)
    {
    	try
    	{
		    	if (tracks[c] == null)
		    		Log.e("Quarters", "channel null = " + String.valueOf(c));
		    	else
		    	{
		    		trackPlaying[c] = false;
			    	tracks[c].stop();
		    	}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    public final void playSound(int channel, int index, boolean loop)
    {
    	// Looped sounds ignore the channel argument and use the shared MediaPlayer instead.
    	if (loop)
    	{
    		try
    		{
    	        if (mediaPlayer != null)
    	        	mediaPlayer.release();
    	        
    			// MediaPlayer.create returns null when it cannot prepare the resource, hence the
    			// check that follows.
    			mediaPlayer = MediaPlayer.create(context, soundIds[index]);
    	        
    	        if (mediaPlayer != null)
    	        {
    	            mediaPlayer.setLooping(true);
    	            mediaPlayer.start();
    	        }
    	        
    		}
    		catch (Exception ex)
    		{
				ex.printStackTrace();
    		}
    	}
    	else
    	{
	    	try
	    	{
	    		// Mono for a single channel, stereo otherwise.
	    		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	    		if (sounds[index].channels == 1) channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	    		
	    		// 16 bit PCM, 8 bit otherwise.
	    		int encoding = AudioFormat.ENCODING_PCM_8BIT;
	    		if (sounds[index].bitsPerSample == 16) encoding = AudioFormat.ENCODING_PCM_16BIT;
	    		
	    		if (tracks[channel] != null)
	    			tracks[channel].release();
	    		
	    		if (tracks[channel] != null)
	    		{
	    			tracks[channel].release();
	    		}
	    		
	    		// In static mode the buffer is exactly the clip's data size, and the whole clip is
	    		// written before play is called.
	    		tracks[channel] = new AudioTrack(AudioManager.STREAM_MUSIC,
	    				sounds[index].sampleRate,
	    				channelConfig,
	    				encoding,
	    				sounds[index].dataSize,
	    				AudioTrack.MODE_STATIC
	    				);
	    		
	    		if (tracks[channel] == null)
	    			Log.e("Warheads", "Channel could not be created");
	    		
	    		trackSound[channel] = index;

	    		tracks[channel].write(sounds[index].data, 0, sounds[index].dataSize);

	    		// Example: a 16-bit stereo clip of 88200 bytes has 4 bytes per frame, giving 22050
	    		// frames and a marker at frame 21538.
	    		tracks[channel].setPlaybackPositionUpdateListener(positionListener);
	    		// The marker counts frames, dataSize over the bytes per frame, and fires 512 frames
	    		// before the end.
	    		tracks[channel].setNotificationMarkerPosition(sounds[index].dataSize/(sounds[index].channels*sounds[index].bitsPerSample/8)-512);
		    	
	    		if (tracks[channel] != null)
	    		{
	    			// A track that did not reach the initialized state is left unplayed.
	    			if ( tracks[channel].getState()==AudioTrack.STATE_INITIALIZED )
		    		{
	    				// Start play 
	    				tracks[channel].play(); 
		    		}
	    		}
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
    	}
    }
    
	public final void setContext(Context context)
	{
		this.context = context;
	}
    
    /**
     * Expects each resource to start with a 44-byte RIFF header whose fmt fields sit at fixed
     * offsets, and allows extra chunks before the data chunk.
     */
    public final void loadSounds(Resources res)
    {
    	resources = res;
    	
    	for (int c=0;c<soundIds.length;c++)
    	{
    		try
    		{
    		    int resource;
    		    InputStream s;

    		    // Read the sound data.
    		    resource = soundIds[c];
    		    s = resources.openRawResource(resource);
    		    

    		    ByteBuffer buff = ByteBuffer.allocate(44);
    		    buff.order(ByteOrder.LITTLE_ENDIAN);
    		    s.read(buff.array(), buff.arrayOffset(), buff.capacity());
    		    buff.rewind();
    		    
    		    // Offset 20 holds the audio format, 22 the channel count and 24 the sample rate;
    		    // the 6 skipped bytes are byte rate and block align, leaving bits per sample at
    		    // 34.
    		    buff.position(buff.position() + 20);
    	        short format = buff.getShort();
    	        short chans = buff.getShort();
    	        int rate = buff.getInt();
    	        buff.position(buff.position() + 6);
    	        short bits = buff.getShort();
    	        int dataSize;
    	        // Skip chunks until the data chunk is reached.
    	        while (buff.getInt() != 0x61746164)
    	        {
    	            // The stream already sits just past this chunk's 8-byte ID and size, so
    	            // skipping the size lands on the next chunk's header. Its 8 bytes then refill
    	            // the buffer for the next check against the little-endian data ID.
    	            s.skip(buff.getInt());
    	            // Read 8 bytes, Subchunk ID and size
        	        buff.rewind();
    	            s.read(buff.array(), buff.arrayOffset(), 8);
        		    buff.rewind();
    	        }
    	        // reads the last 4 bytes of the header, which is the data size
    	        dataSize = buff.getInt();
    	       
    	        
    	        // s is passed on still open, positioned at the start of the sample data, and closed once read.
    	        sounds[c] = new SoundClip(this, format, rate, chans, bits, dataSize, s);
    	        s.close();
    	        
    		}
    		catch (IOException ex)
    		{
    			// A failed read leaves this sound's slot null, and loading continues with the next
    			// resource.
    			ex.printStackTrace();
    		}
    	}
    }

	public final void resumeMusic()
	{
    	try
    	{
	    	if (mediaPlayer != null)
	    		mediaPlayer.start();
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}

	// Marks stopped channels false and all others true; returns null when no channel is stopped.
	public final boolean[] getIdleChannels()
	{
		// A channel whose track was never created counts as not stopped; for example, with only
		// channel 3 stopped the array is all true except index 3.
		boolean[] idle = new boolean[15];
		boolean found = false;
		
		for (int c=0;c<15;c++)
		{
			if (tracks[c] != null)
			{
				if (tracks[c].getPlayState() == AudioTrack.PLAYSTATE_STOPPED)
				{
					idle[c] = false;
					found = true;
				}
				else
					idle[c] = true;
			} 
			else
				idle[c] = true;
		}
		
		if (!found)
			return null;
		
		return idle;
	}

}
