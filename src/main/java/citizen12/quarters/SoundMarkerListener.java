/*
 * When an AudioTrack reaches its marker, finds it among the first 15 of SoundManager's tracks; if
 * trackPlaying is set for it, flushes the track, rewrites its clip and plays again, otherwise
 * stops it.
 */
package citizen12.quarters;

import android.media.AudioTrack;
import android.util.Log;

public final class SoundMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
	private SoundManager soundManager;
	
	public SoundMarkerListener(SoundManager manager){
		soundManager = manager;
	}

	@Override
	public final void onMarkerReached(AudioTrack track) {
		// restart the clip on a looping track, otherwise stop it
		for(int i = 0; i < 15; i++){
			if(track == soundManager.tracks[i]) {
				// Track errors are logged so the callback returns normally, and the loop ends at
				// the first match.
				try {
					if(soundManager.trackPlaying[i]) {
						Log.i("Quarters", "ReachedMarker");
						soundManager.tracks[i].flush();
						soundManager.tracks[i].write(soundManager.sounds[soundManager.trackSound[i]].data, 0, soundManager.sounds[soundManager.trackSound[i]].dataSize);
						soundManager.tracks[i].play();
					}
					else {
						soundManager.tracks[i].stop();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public final void onPeriodicNotification(AudioTrack track) {
		
	}
}
