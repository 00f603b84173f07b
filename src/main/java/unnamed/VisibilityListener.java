/*
 * Receives a View visibility constant for the host's translucent view.
 */
package unnamed;

public interface VisibilityListener {
    void setTranslucentVisibility(int visibility);
}
