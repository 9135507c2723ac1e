/*
 * Stand-in for the virtual-space engine (not served, not rebuilt): see VirtualCore.
 * Keeps the space's users in memory: ids count from 0 in the order they are created.
 */
package com.lody.virtual.os;

import java.util.ArrayList;
import java.util.List;

public class VUserManager {
    private static final VUserManager INSTANCE = new VUserManager();
    private final List<String> names = new ArrayList<>();
    private int currentUser;

    public static VUserManager get() {
        return INSTANCE;
    }

    /** Makes a user with the given name; answers its id. */
    public synchronized int createUser(String name, int flags) {
        names.add(name);
        return names.size() - 1;
    }

    public synchronized int getUserCount() {
        return names.size();
    }

    public synchronized boolean exists(int userId) {
        return userId >= 0 && userId < names.size();
    }

    public synchronized String getUserName(int userId) {
        return exists(userId) ? names.get(userId) : null;
    }

    /** The name of the current user: the one whose app the engine launched last. */
    public synchronized String getUserName() {
        return getUserName(currentUser);
    }

    public synchronized void setCurrentUser(int userId) {
        currentUser = userId;
    }
}
