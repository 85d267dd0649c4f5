/*
 * Lets many threads enter and leave a shared section through up and down while one thread at a
 * time takes exclusive hold through lock and releases it with unlock. lock first claims isLocked
 * under getMutex, then waits on mutex up to waitTime for the entry count to reach zero; down wakes
 * it when the last one leaves. up backs out while locked and waits for unlock before trying again.
 */
package com.drabenix.util.sync;

public class Mutex{
    private int amountInBlock=0;
    private boolean isLocked=false;
    private Object mutex=new Object();
    private Object getMutex=new Object();
    private boolean timedOut=false;

    public Mutex(){
    }

    public boolean lock(long waitTime){
        boolean toReturn=true;
        synchronized (getMutex){
            // The test and the taking of the lock are one step under getMutex.
            while (isLocked){
                try{
                    getMutex.wait();
                }
                catch (InterruptedException ie){
                    ie.printStackTrace();
                }
            }
            isLocked=true;
        }
        synchronized (mutex){
            if (amountInBlock>0){
                try{
                    // Set before waiting and cleared by down, so still true afterwards means the
                    // count never reached zero.
                    timedOut=true;
                    mutex.wait(waitTime);
                    if (timedOut){
                        unlock();
                        toReturn=false;
                    }
                }
                catch (InterruptedException ie){
                    ie.printStackTrace();
                    unlock();
                    toReturn=false;
                    // Restores the interrupt flag after the lock is given up and false is
                    // returned.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return toReturn;
    }

    public void up(){
        synchronized (mutex){
            amountInBlock++;
        }
        if (isLocked){
            // Undoing the increment lets a waiting lock see the count fall to zero.
            down();
            synchronized (getMutex){
                if (isLocked){
                    try{
                        getMutex.wait();
                    }
                    catch (InterruptedException ie){
                        ie.printStackTrace();
                    }
                    // Tries to enter again once unlock has woken this thread.
                    up();
                }
            }
        }
    }

    public void down(){
        synchronized (mutex){
            amountInBlock--;
            if (isLocked && amountInBlock==0){
                timedOut=false;
                mutex.notifyAll();
            }
        }
    }

    public void unlock(){
        synchronized(getMutex){
            isLocked=false;
            getMutex.notifyAll();
        }
    }
}
