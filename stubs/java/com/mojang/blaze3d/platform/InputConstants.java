// Stand-in for Mojang's blaze3d input (not served here): keys, and which keys the host's keyboard holds down.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    /** The keys held down now, as GLFW would report them. */
    public static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        // Ignores the window handle; Minecraft asks GLFW about that window.
        return KEYS_DOWN.contains(key);
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public record Key(Type type, int value) {

        /** getType / getValue */
        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }
    }
}
