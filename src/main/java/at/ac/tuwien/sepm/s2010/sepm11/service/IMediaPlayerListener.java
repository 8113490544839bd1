package at.ac.tuwien.sepm.s2010.sepm11.service;

/**
 * Listener that is notified when a song has finished playing.
 */
public interface IMediaPlayerListener {

    /**
     * Called when the current song reaches its end.
     */
    public void songFinished();
    
}
