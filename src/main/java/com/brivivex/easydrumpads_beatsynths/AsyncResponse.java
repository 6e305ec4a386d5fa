/*
 * Callback that receives a task's progress text and final result.
 */
package com.brivivex.easydrumpads_beatsynths;

public interface AsyncResponse {
    void processFinish(String progress);
}
