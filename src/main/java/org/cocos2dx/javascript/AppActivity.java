package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity slot on top of the engine's activity.
 */
public class AppActivity extends Cocos2dxActivity {
}
