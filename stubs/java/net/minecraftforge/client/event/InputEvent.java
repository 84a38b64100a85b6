// Stand-in for Forge (Forge 47): input events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {

    /** A key was pressed (GLFW_PRESS) or released (GLFW_RELEASE). */
    public static class Key extends InputEvent {
        /**
         * Only the action is kept; Forge's Key event also gives the key, scan code and modifiers.
         */
        private final int action;

        public Key(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
