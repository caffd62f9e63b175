/*
 * Callback that receives an integer progress value through one method.
 */
package com.prilavan.k12_p.component.com.kaopiz.kprogresshud;

public interface ProgressListener {

    public void onProgress(int progress);
}
