// Stand-in for the game engine's sound: plays nothing.
package main.rbrs;

public class OAudio {
    public static void AudioStart() {
    }

    public static void AudioStop() {
    }

    public static void StopSE() {
    }

    public static void StopBGM() {
    }

    public static void StopBGS() {
    }

    public static void StopVoice() {
    }
}
