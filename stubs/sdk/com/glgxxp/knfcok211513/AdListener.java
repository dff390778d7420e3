// Stand-in for the Airpush SDK (not served by the registries here): no ads are fetched.
package com.glgxxp.knfcok211513;

/**
 * Declares none of the callbacks of the Airpush listener, so nothing is ever reported back.
 */
public interface AdListener {
	enum AdType { smartwall }
}
