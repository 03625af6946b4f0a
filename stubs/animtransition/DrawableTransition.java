package animtransition;

/**
 * Stand-in for AppCompat's animated-state-list transition base (here animtransition.DrawableTransition):
 * a transition between two states of a drawable that can be started and stopped, and by default
 * neither reversed nor mirrored.
 */
public abstract class DrawableTransition {
    public abstract void start();

    public abstract void stop();

    public void reverse() {
    }

    public boolean isMirrored() {
        return false;
    }
}
