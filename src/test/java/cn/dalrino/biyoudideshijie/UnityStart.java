package cn.dalrino.biyoudideshijie;

import org.junit.Test;

/**
 * The start: plays the Unity engine's part and no more. With the server stand-in up, it launches
 * the game's activity, then calls the activity's public methods named in the property calls
 * ("method json", several separated by ';'), each with its JSON string, as the game does by name.
 * Each message that Unity gets is printed by the Unity stand-in. Not part of the plain test run:
 * mvn -q test -Dtest=UnityStart -Dcalls='getChannelId {}'
 */
public class UnityStart extends UnityTestBase {

    @Test
    public void play() throws Exception {
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            try {
                activity.getClass().getMethod(parts[0], String.class).invoke(activity, parts.length > 1 ? parts[1] : "");
            } catch (NoSuchMethodException e) {
                activity.getClass().getMethod(parts[0]).invoke(activity);
            }
            settle();
        }
    }
}
