package com.prilavan.k12_p.component.com.kaopiz.kprogresshud;

/**
 * Lets a spinner's speed be scaled; a larger scale gives a shorter frame delay.
 */
public interface SpinScalable {

    /**
     * Sets the spin speed scale; the frame delay is divided by it.
     * @param scale Scale of the spin speed.
     */
    public void setScale(float scale);
}
