// Stand-in for the Tap & Go wallet SDK's signer of the wallet app's payment result (billing
// service, no public artifact). The wallet's key is not here, so no signature is made: every
// returned result counts as unverified (SS300), never as paid.
package app.tapngo;

import java.util.Map;

public class TapNGoSignature {
    public String createSignature(Map<String, String> params) {
        return null;
    }
}
