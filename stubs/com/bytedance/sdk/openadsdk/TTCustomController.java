// Stand-in for the Pangle ad SDK (ad services are not rebuilt): the app's privacy controller
// extends it; the stand-in collects nothing, so it asks nothing of it.
package com.bytedance.sdk.openadsdk;

/**
 * This class is empty here, unlike Pangle's class, which has privacy switches a subclass
 * overrides.
 */
public abstract class TTCustomController {
}
