/*
 * Plays game sound effects through a small pool of MediaPlayer objects and background music
 * through one shared static player. After initSounds builds the lists, addSound maps caller keys
 * to raw resources. playSound and playLoopedSound then either rewind the player already held for a
 * key or create a new one, evicting the oldest when a list is full. Each player list runs parallel
 * to an ID list in the same order, so a key's position in the ID list finds its player. The pool
 * methods are synchronized, so PlaySoundTask's background calls don't interleave with calls from
 * other threads.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.LinkedList;

public class SoundManager extends Thread implements MediaPlayer.OnCompletionListener
{
	native public void setEnabled(boolean isEnabled);
	
	/**
	 * Holds one-shot players, oldest at the head; entry i belongs to the key at position i of
	 * Id_SoundQueue, and every add and removal below changes both lists together.
	 */
	private LinkedList<MediaPlayer> SoundQueue;
	private LinkedList<Integer> Id_SoundQueue;			
	/**
	 * Uses the same paired layout for looping players, kept apart so that stopLoopSound only
	 * affects loops.
	 */
	private LinkedList<MediaPlayer> LoopSoundQueue;	
	private LinkedList<Integer> Id_LoopSoundQueue;
    private static MediaPlayer musicPlayer;
    private static int[] musicResources;

    /**
     * Maps a caller key to a raw resource ID; it is filled by addSound and emptied by end, and the
     * play methods and getSoundLength ignore keys missing here.
     */
    private HashMap<Integer, Integer> SoundFileMap;
    
    private final int MaxPlayers = 8;
    private final int MaxLoopPlayers = 4;

    private static Context mContext = null;
    public boolean isRunning;
    
    /**
     * Must run before addSound or any play method, since it creates the lists they use; a second
     * call swaps in empty lists without releasing players held by the old ones.
     */
    public void initSounds(Context theContext) 
    {
    	mContext = theContext;
    	
    	// Soundmanager
		SoundQueue = new LinkedList<MediaPlayer>();		
		Id_SoundQueue = new LinkedList<Integer>();			
		LoopSoundQueue = new LinkedList<MediaPlayer>();	
		Id_LoopSoundQueue = new LinkedList<Integer>();
       
        SoundFileMap = new HashMap<Integer, Integer>();
 
        musicPlayer = null;
        // Preloads the title track so resumeMusic has a player to start before any playMusic call;
        // create returns null when the player can't be prepared, hence the check.
        musicPlayer = MediaPlayer.create(mContext, R.raw.title_fade);
        if (musicPlayer != null)
        {
	        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        
        // init music resources array, indexed by musicID in playMusic
        musicResources = new int[7];
        musicResources[0] = R.raw.title_fade;
        musicResources[1] = R.raw.title_loop;
        musicResources[2] = R.raw.pebblebeach_loop;
        musicResources[3] = R.raw.baseballtheme_loop;
        musicResources[4] = R.raw.title_loop;
        musicResources[5] = R.raw.title_loop;
        musicResources[6] = R.raw.title_loop;
    }
    
    /**
     * A repeated key overwrites the earlier resource, but a player already pooled for that key
     * keeps its old sound until it is evicted or stopped.
     */
    public void addSound(int index, int SoundID) 
	{
		SoundFileMap.put(index, SoundID);		
	}
    public void begin()
    {
    	isRunning = true;
    	start();
    }
    
    /**
     * Releases every pooled player and empties the key map, so later play calls do nothing until
     * addSound runs again; the music player is left untouched.
     */
    synchronized public void end()
    {
    	Log.v("SOUNDMANAGER IS RELEASED!", "SOUNDMANAGER IS RELEASED");
    	isRunning = false;
    	
		SoundFileMap.clear();
		
		// Each pass polls the head, so the loop ends once the list is empty; the ID lists are
		// cleared afterwards so they stay aligned.
		while (SoundQueue.size() > 0)
		{
    			MediaPlayer currentPlayer;
    			currentPlayer = SoundQueue.poll();
    			currentPlayer.stop();
    			currentPlayer.release();
 		}
		SoundQueue.clear();
		Id_SoundQueue.clear();
		
		while (LoopSoundQueue.size() > 0)
		{
    			MediaPlayer currentPlayer;
    			currentPlayer = LoopSoundQueue.poll();
    			currentPlayer.stop();
    			currentPlayer.release();
 		}
		LoopSoundQueue.clear();
		Id_LoopSoundQueue.clear();
		
    }
    
    /**
     * Releases the current track, creates a player for musicResources[musicID] and starts it, then
     * pauses it at once if the game window lacks focus so that resumeMusic can pick it up later.
     * If create returns null, start throws, the exception is logged and musicPlayer stays null.
     */
    public static final void playMusic(int musicID)
    {
    	try 
    	{
	        if (musicPlayer != null) 
	        {
	        	musicPlayer.reset();
	        	musicPlayer.release();
	        }
	        musicPlayer = MediaPlayer.create(mContext, musicResources[musicID]);
	        musicPlayer.start();
         
	        if(!((SnoopysStreetFairActivity) mContext).mgameHasFocus)
	        {
	        	musicPlayer.pause();
	        }
    	}
    	catch (Exception e) 
        {
    		Log.e("Sound Manager", e.toString());	// handle the exception
    	}
    }
    
    public static final void pauseMusic() 
    {
    	try 
    	{
    		if (musicPlayer != null) 
    		{
    			if (musicPlayer.isPlaying()) 
    			{
    			    musicPlayer.pause();
                }
            }
    	}
    	catch (Exception e) 
    	{
    		Log.e("Sound Manager", e.toString());	// handle the exception
    	}
    }
	    
	/**
	 * Afterwards musicPlayer is null, so pauseMusic, resumeMusic and setMusicVolume do nothing
	 * until playMusic builds a new player.
	 */
	public static final void stopMusic() 
    { 
    	try 
    	{
	        if (musicPlayer != null) 
	        {
	        	if (musicPlayer.isPlaying()) 
	        	{
	        	    musicPlayer.stop();
	        	}
	            musicPlayer.reset();
	            musicPlayer.release();
	            musicPlayer = null;
	        }
    	}
    	catch (Exception e) 
        {
    		Log.e("Sound Manager", e.toString());	// handle the exception
    	}
    }
	    
	/**
	 * Starts the paused or preloaded track only if the "MUSIC" flag in the "Options" preferences
	 * is true; true is the default when the flag has never been stored.
	 */
	public static final void resumeMusic() 
	{
		try {
			if (mContext != null)
			{
		        boolean isMusicON = mContext.getSharedPreferences("Options", Activity.MODE_PRIVATE).getBoolean("MUSIC", true); 
		        if(isMusicON && musicPlayer != null) 
		        {
		    	    if (!musicPlayer.isPlaying()) 
		    	    {
		    	    	musicPlayer.start();
		    	    }
		        }
			}
	    }
	    catch (Exception e) 
	    {
	    	Log.e("Sound Manager", e.toString());	// handle the exception
	    }
	}
	
	public static final void setMusicVolume(float volume) {	
		if ((mContext != null && musicPlayer != null))
		{
			musicPlayer.setVolume(volume, volume);
		}
	}

	// Takes the index of a sound that has been loaded
	// and plays it on a background task
	void readySound(int sound, float volume)
	{
		PlaySoundTask st = new PlaySoundTask (sound, volume);
		st.execute();
	}
	
	/**
	 * A key that already has a player is rewound and moved to the tail, so recently played sounds
	 * are evicted last. Otherwise, once eight players are pooled, the head is stopped, released
	 * and dropped with its ID before a new player is created. Example: with keys 1 to 8 pooled,
	 * playing 9 releases key 1's player, while replaying 3 moves key 3's player to the end.
	 */
	synchronized public void playSound(int index, float volume) 			                
    {
		try
		{
			if (SoundFileMap.containsKey(index))
			{
				MediaPlayer currentPlayer = null;
				
				if (Id_SoundQueue.contains(index))
				{	
					int PlayerIndex = Id_SoundQueue.indexOf(index);
					
					if (SoundQueue.size() > PlayerIndex)
					{
						currentPlayer = SoundQueue.get(PlayerIndex);
						if (currentPlayer.isPlaying())
							currentPlayer.pause();
						currentPlayer.seekTo(0);
						SoundQueue.remove(currentPlayer);
					}
							
					// PlayerIndex is an int, so this is List.remove(int), which removes by
					// position and not by the Integer value.
					Id_SoundQueue.remove(PlayerIndex);
				}
				else
				{
					if (SoundQueue.size() >= MaxPlayers)
					{
						currentPlayer = SoundQueue.poll();
						currentPlayer.stop();
						currentPlayer.release();
						Id_SoundQueue.poll();
					}
					
					// If create returns null, nothing is added below and the ID is not recorded,
					// which keeps both lists the same length.
					currentPlayer = MediaPlayer.create(mContext, SoundFileMap.get(index));
				}
				
				if (currentPlayer != null)
				{				
					SoundQueue.add(currentPlayer);
					currentPlayer.setLooping(false);
					currentPlayer.setVolume(volume, volume);
					currentPlayer.start();
					
					// setVolume(0) mutes every pooled one-shot and loop player, not just this one,
					// while the game lacks focus.
					if (!((SnoopysStreetFairActivity) mContext).mgameHasFocus)
						setVolume(0);

					Id_SoundQueue.add(index);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns the duration in seconds, so 2500 ms gives 2.5f, or 0 for an unknown key or a failed
	 * create. When no player is held for the key, it creates and pools one without starting it,
	 * using the same eviction as playSound, so a later playSound reuses it. An existing player
	 * keeps its place in the list.
	 */
	synchronized public float getSoundLength(int index)
	{
		float soundLength = 0;
		try
		{
			if (SoundFileMap.containsKey(index))
			{
				MediaPlayer currentPlayer = null;
				
				if (Id_SoundQueue.contains(index))
				{	
					int PlayerIndex = Id_SoundQueue.indexOf(index);
					
					if (SoundQueue.size() > PlayerIndex)
					{
						currentPlayer = SoundQueue.get(PlayerIndex);
						soundLength = currentPlayer.getDuration()/1000.0f;
					}
				}
				else
				{
					if (SoundQueue.size() >= MaxPlayers)
					{
						currentPlayer = SoundQueue.poll();
						currentPlayer.stop();
						currentPlayer.release();
						Id_SoundQueue.poll();
					}
					
					currentPlayer = MediaPlayer.create(mContext, SoundFileMap.get(index));
					if (currentPlayer != null)
					{
						SoundQueue.add(currentPlayer);
						soundLength = currentPlayer.getDuration()/1000.0f;
						Id_SoundQueue.add(index);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return soundLength;
	}
	  
	   // Takes the index of a sound that has been loaded and plays it looping
	   // NOTE: these sounds are stored in the loop queue, this prevents clashing with one-shot sounds
	   synchronized public void playLoopedSound(int index, float volume) 			                
	   {
		   try
		   {
			   if (SoundFileMap.containsKey(index))
			   {
				   MediaPlayer currentPlayer = null;
				   
				   if (Id_LoopSoundQueue.contains(index))
				   {	
					   int PlayerIndex = Id_LoopSoundQueue.indexOf(index);
					   
					   if (LoopSoundQueue.size() > PlayerIndex)
					   {
						   currentPlayer = LoopSoundQueue.get(PlayerIndex);
						   if (currentPlayer.isPlaying())
							   currentPlayer.pause();
						   currentPlayer.seekTo(0);
						   LoopSoundQueue.remove(currentPlayer);
					   }
						   
					   Id_LoopSoundQueue.remove(PlayerIndex);
				   }
				   else
				   {
					   // Eviction here starts once the loop list holds MaxPlayers entries, the
					   // same eight as for one-shot sounds.
					   if (LoopSoundQueue.size() >= MaxPlayers)
					   {
						   currentPlayer = LoopSoundQueue.poll();
						   currentPlayer.stop();
						   currentPlayer.release();
						   Id_LoopSoundQueue.poll();
						}
						
					   currentPlayer = MediaPlayer.create(mContext, SoundFileMap.get(index));
				   }
				   
				   if (currentPlayer != null)
				   {					
					   LoopSoundQueue.add(currentPlayer);
					   currentPlayer.setLooping(true);
					   currentPlayer.setVolume(volume, volume);
					   currentPlayer.start();
					   
					   if (!((SnoopysStreetFairActivity) mContext).mgameHasFocus)
						   setVolume(0);
					   
					   Id_LoopSoundQueue.add(index);
				   }
				   
			   }
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	   
	   // Takes the index of a sound that has been loaded
	   // returns: true if the sound was in the queue and has been stopped
	   synchronized public boolean stopSound(int index) 			                	
	   {
		   // Stopped players are released rather than rewound, so the next playSound for this key
		   // creates a fresh player. True is returned whenever the ID was listed, even if no
		   // player sat at its position.
		   if (Id_SoundQueue.contains(index))
		   {	
			   MediaPlayer currentPlayer = null;
			   
			   int PlayerIndex = Id_SoundQueue.indexOf(index);
			   
			   if (SoundQueue.size() > PlayerIndex)
			   {
				   currentPlayer = SoundQueue.get(PlayerIndex);
				   if (currentPlayer.isPlaying())
					   currentPlayer.stop();
				   if (currentPlayer != null)
					   currentPlayer.release();
				   SoundQueue.remove(currentPlayer);
			   }
			   
			   Id_SoundQueue.remove(PlayerIndex);
			   
			   return true;
		   }
		   
		   return false;
	   }
	   
	   // Stops all sounds
	   synchronized public void stopAllSounds() 			                	
	   {
		   try
		   {
			   // The arrays are sized for a full pool. toArray fills one in when the list fits,
			   // otherwise it returns a new array, which is not used here. The loop walks the whole
			   // array, since removing shrinks the list as it goes.
			   MediaPlayer[] PlayerList = new MediaPlayer[MaxPlayers];
			   SoundQueue.toArray(PlayerList);
			   for (int i = 0; i < PlayerList.length; i ++)
			   {
				   if (PlayerList[i] != null)
				   {
					   PlayerList[i].release();
				   }
				   SoundQueue.remove(PlayerList[i]);
			   }
			   
			   MediaPlayer[] loopPlayerList = new MediaPlayer[MaxPlayers];
			   LoopSoundQueue.toArray(loopPlayerList);
			   // Loop players are not removed in this pass, so the list size stays fixed while it
			   // runs; the clears below empty the list.
			   for (int i = 0; i < LoopSoundQueue.size(); i ++)
			   {
				   if (loopPlayerList[i] != null)
				   {
					   loopPlayerList[i].release();
				   }
			   }
			   
			   SoundQueue.clear();
			   LoopSoundQueue.clear();
			   Id_SoundQueue.clear();
			   Id_LoopSoundQueue.clear();
			   
		   } catch (Exception e) {
			   e.printStackTrace();
		   }

	   }
	   
	   // Mutes all sounds
	   synchronized public void onPauseSounds() 			                	
	   {
		   setVolume(0);
	   }
	   
	   // Restores full volume on all sounds
	   synchronized public void onResumeSounds() 			                	
	   {
		   setVolume(1);
	   }
	   
	   // Takes the index of a looped sound that has been loaded
	   // returns: true if the sound was in the loop queue and has been stopped
	   synchronized public boolean stopLoopSound(int index) 			    {
		   if (Id_LoopSoundQueue.contains(index))
		   {	
			   MediaPlayer currentPlayer = null;
			   
			   int PlayerIndex = Id_LoopSoundQueue.indexOf(index);
			   
			   if (LoopSoundQueue.size() > PlayerIndex)
			   {
				   currentPlayer = LoopSoundQueue.get(PlayerIndex);
				   if (currentPlayer.isPlaying())
					   currentPlayer.stop();
				   if (currentPlayer != null)
					   currentPlayer.release();
				   LoopSoundQueue.remove(currentPlayer);
			   }
			   
			   Id_LoopSoundQueue.remove(PlayerIndex);
			   
			   return true;
		   }
		   
		   return false;
	   }
	   
	   public void unloadSound(int index) 			                	
	   {
	   }

	   synchronized public boolean isLoopedSound( int sound)
	   {
		   return (Id_LoopSoundQueue.contains(sound));
	   }
	   
	   /**
	    * Called by onPauseSounds with 0, by onResumeSounds with 1 and by the play methods when the
	    * game lacks focus; it reaches one-shot and loop players alike.
	    */
	   synchronized public void setVolume(float volume)
	   {
		   try
		   {
			   MediaPlayer[] PlayerList = new MediaPlayer[MaxPlayers];
			   SoundQueue.toArray(PlayerList);
			   for (int i = 0; i < SoundQueue.size(); i ++)
			   {
				   if (PlayerList[i] != null)
					   PlayerList[i].setVolume(volume, volume);
			   }
			   
			   LoopSoundQueue.toArray(PlayerList);
			   for (int i = 0; i < LoopSoundQueue.size(); i ++)
			   {
				   if (PlayerList[i] != null)
					   PlayerList[i].setVolume(volume, volume);
			   }
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		   
	   }
	   
	   /**
	    * Only the one-shot player for this key changes; looped players and unknown keys are left
	    * as they are.
	    */
	   synchronized public void setVolume(int index, float volume)
	   {
		   try
		   {
			   if (Id_SoundQueue.contains(index))
			   {
				   int PlayerIndex = Id_SoundQueue.indexOf(index);
				   MediaPlayer currentPlayer = SoundQueue.get(PlayerIndex);
				   currentPlayer.setVolume(volume, volume);
			   }
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		   
	   }

	   // Conclusion of song
	   @Override
	   public void onCompletion(MediaPlayer mp) 
        { 
        }
       
	/**
	 * Carries a key and a volume from readySound to a background thread, where doInBackground
	 * plays the sound on the enclosing manager.
	 */
	class PlaySoundTask extends AsyncTask<String, Void, Void>
	{
		int mWhat;
		float mVolume;
		
		public PlaySoundTask(int what, float volume)
		{
			Log.d("PlaySound", "Number=" + what);
			mWhat = what;
			mVolume = volume;
		}
		
		@Override
		protected Void doInBackground(String... args)
		{    
			if (SnoopysStreetFairActivity.mSoundManager == null)
			{
				Log.v("SOUNDMANAGER", "IS NULL IGNORE PLAYSOUND");
			}
			else
			{
				Log.v("SOUNDMANAGER", "IS FINE, GO AHEAD AND PLAYSOUND");
				playSound(mWhat, mVolume);
			}
			
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{
		}
		
		@Override
		protected void onPostExecute(final Void unused)
		{
		}
	}
}
