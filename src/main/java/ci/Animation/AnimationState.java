/*
 * Whether a frame animation moves on through its frames (RUNNING) or holds its current one
 * (STOPPED).
 */
package ci.Animation;

public enum AnimationState {
	RUNNING, STOPPED
}
