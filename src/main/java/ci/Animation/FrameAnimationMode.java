package ci.Animation;

/**
 * FORWARDLOOP shows the frames 0, 1, 2, 0, 1, 2 …; BOTHLOOP goes back and forth, 0, 1, 2, 1, 0, 1 ….
 */
public enum FrameAnimationMode {
	FORWARDLOOP, BOTHLOOP
}
