// Stand-in for the Cocos engine's script bridge: where the game receives each answer. Each script
// is printed on standard output, one line each, and kept for the tests to read.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String value) {
        evaluated.add(value);
        System.out.println(value);
    }
}
