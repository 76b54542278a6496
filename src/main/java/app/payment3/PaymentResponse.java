/*
 * Parses an XML payment response and checks its signature. parse must run before verifySign. It
 * saves the raw content block, then fills appId, merTradeNo, paymentInfoId and resultCode from
 * inside that block and sign from outside it, using the in* flags that updateTag toggles on start
 * and end tags. verifySign hashes the saved block and compares the Base64 result with sign.
 */
package app.payment3;

import app.main.AppActionHandler;
import app.shared.AppCallbackDispatcher;
import app.text.TextBuilder;

import android.util.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Mac;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PaymentResponse {

    /**
     * Each in* flag is true while the parser is between the matching start and end tag.
     */
    public boolean inChiMessage;
    public boolean inAppId;
    public boolean inContent;
    public boolean inEngMessage;
    public boolean inInternal;
    public boolean inMerTradeNo;
    public boolean inPaymentInfoId;
    public boolean inResultCode;
    public boolean inSign;
    public String appId;
    public String content;
    public String merTradeNo;
    public String paymentInfoId;
    public String resultCode;
    public String sign;
    public boolean verified;

    /**
     * Compares the locally computed hash/HMAC of the content block against
     * the sign from the response.
     */
    public final boolean verifySign(String str) {
        // Any exception, including a null content or sign, an unsupported mode or a missing key,
        // ends in false.
        boolean retval = false;
        try {
            String generated;
            String content = this.content;
            // Mode 0 selects a plain digest and mode 1 a MAC keyed with str; any other value
            // throws and yields false.
            int TextBuilder_resolveMode2 = TextBuilder.resolveMode(2);
            if (TextBuilder_resolveMode2 != 0) {
                if (TextBuilder_resolveMode2 != 1) {
                    throw new RuntimeException();
                }
                if (str == null || str.isEmpty()) {
                    throw new RuntimeException();
                }
                // Keyed MAC over the content block
                AppActionHandler macHolder = new AppActionHandler(str);
                try {
                    byte[] bytes = content.getBytes("UTF-8");
                    // Flag 2 is Base64.NO_WRAP, so the encoded string has no line breaks and can
                    // be compared directly with the sign text.
                    generated = Base64.encodeToString(((Mac) macHolder.target).doFinal(bytes), 2);
                } catch (UnsupportedEncodingException e) {
                    // A null result never equals sign, so verification fails.
                    generated = null;
                }
            } else {
                // Plain digest over the content block
                AppCallbackDispatcher digestHolder = new AppCallbackDispatcher(11);
                try {
                    byte[] bytes = content.getBytes("UTF-8");
                    generated = Base64.encodeToString(((MessageDigest) digestHolder.target).digest(bytes), 2);
                } catch (UnsupportedEncodingException e) {
                    generated = null;
                }
            }
            return this.sign.equals(generated);
        } catch (final Exception ex) {
            return retval;
        }
    }


    // Keeps the raw <content>…</content> block (tags included) for signature checking,
    // then walks the document extracting scalar fields.
    // Text inside <chiMessage>, <engMessage> and <internal> is skipped so that it
    // does not end up in the result fields.
    public final void parse(String xml) throws IOException, XmlPullParserException {
        // Example: for "<r><content>x</content></r>" start is 3 and end is 13, and end + 10 (the
        // length of "</content>") gives "<content>x</content>". If either tag is absent, content
        // becomes null.
        int start = xml.indexOf("<content>");
        int end = start < 0 ? -1 : xml.indexOf("</content>", start);
        this.content = end < 0 ? null : xml.substring(start, end + 10);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));

        int eventType = parser.getEventType();
        // Event codes follow XmlPullParser: 1 is end of document, 2 start tag, 3 end tag and 4
        // text.
        while (eventType != 1) {
            if (eventType == 2) {
                updateTag(parser.getName(), true);
            } else if (eventType == 3) {
                updateTag(parser.getName(), false);
            } else if (eventType == 4) {
                String text = parser.getText();
                if (this.inContent) {
                    // Text inside content is taken only when no message or internal element is
                    // open; sign text is read only outside content.
                    if (!this.inChiMessage && !this.inEngMessage && !this.inInternal) {
                        if (this.inAppId) {
                            this.appId = text;
                        } else if (this.inMerTradeNo) {
                            this.merTradeNo = text;
                        } else if (this.inPaymentInfoId) {
                            this.paymentInfoId = text;
                        } else if (this.inResultCode) {
                            this.resultCode = text;
                        }
                    }
                } else if (this.inSign) {
                    this.sign = text;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * With namespace awareness on, names are local names. z is true on a start tag and false on an
     * end tag, and unknown names are ignored.
     */
    public final void updateTag(String name, boolean z) {
        if (name.equals("content")) {
            this.inContent = z;
        } else if (name.equals("chiMessage")) {
            this.inChiMessage = z;
        } else if (name.equals("engMessage")) {
            this.inEngMessage = z;
        } else if (name.equals("internal")) {
            this.inInternal = z;
        } else if (name.equals("appId")) {
            this.inAppId = z;
        } else if (name.equals("merTradeNo")) {
            this.inMerTradeNo = z;
        } else if (name.equals("paymentInfoId")) {
            this.inPaymentInfoId = z;
        } else if (name.equals("resultCode")) {
            this.inResultCode = z;
        } else if (name.equals("sign")) {
            this.inSign = z;
        }
    }
}
