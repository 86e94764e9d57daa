/*
 * When run, the task terminates the process with exit status zero.
 */
package com.zenbevio.ex;

final class ExitTask implements Runnable {
    public void run() {
        System.exit(0);
    }
}
