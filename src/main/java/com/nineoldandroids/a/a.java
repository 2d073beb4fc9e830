package com.nineoldandroids.a;

import java.util.ArrayList;

public abstract class a implements Cloneable {

    /**
     * Callback interface for events of an animator.
     */
    public static interface a_2 {
        void a(a animation);

        void b(a animation);

        void c(a animation);
    }
    

    /**
     * The registered listeners; null while none are registered.
     */
    ArrayList<a_2> a_4 = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return c();
    }

    /**
     * Adds a listener, creating the list on first use.
     *
     * @param listener the listener to be added.
     */
    public void a(a_2 listener) {
        if (a_4 == null) {
            a_4 = new ArrayList<a_2>();
        }
        a_4.add(listener);
    }

    /**
     * Removes a listener; the list is dropped once it is empty.
     *
     * @param listener the listener to be removed.
     */
    public void b(a_2 listener) {
        if (a_4 == null) {
            return;
        }
        a_4.remove(listener);
        if (a_4.size() == 0) {
            a_4 = null;
        }
    }

    /**
     * @return the registered listeners, or null if there are none.
     */
    public ArrayList<a_2> b() {
        return a_4;
    }

    public abstract a a(long startDelay);

    /**
     * Does nothing by default.
     */
    public void a() {}

    /**
     * Returns a shallow copy of this object that holds its own copy of the listener list.
     */
    public a c() {
        try {
            a newAnim = (a) super.clone();
            if (a_4 != null) {
                ArrayList<a_2> oldListeners = a_4;
                newAnim.a_4 = new ArrayList<a_2>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    newAnim.a_4.add(oldListeners.get(i));
                }
            }
            return newAnim;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
