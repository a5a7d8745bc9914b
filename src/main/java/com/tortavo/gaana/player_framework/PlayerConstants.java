/*
 * Enumerations shared by the player framework: the commands the music service accepts and the
 * reasons a pause may carry.
 */
package com.tortavo.gaana.player_framework;

/**
 * Constants of the player framework.
 */
public class PlayerConstants {

    /**
     * The commands GaanaMusicService runs; PlayerCommandsManager sends them (a command's name is
     * the action of the intent that starts the service with it).
     */
    public enum PlayerCommands {
        /**
         * Commands are sent by name, so renaming a constant changes the intent action the service
         * receives.
         */
        PLAY, PLAY_PAUSE, RESUME, PLAY_NEXT, PLAY_PREVIOUS, STOP, UPDATE_NOTIFICATION
    }

    /**
     * Why playback pauses. A media button tap is a manual pause: the next tap resumes.
     */
    public enum PauseReasons {
        MEDIA_BUTTON_TAP
    }
}
