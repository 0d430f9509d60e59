// Stand-in for the Facebook SDK 3.x TokenCachingStrategy: only the type, as the app passes null for it
// and this stand-in caches no token.
package com.facebook;

public abstract class TokenCachingStrategy {
}
