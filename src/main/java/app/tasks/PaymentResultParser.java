/*
 * Splits the answer on semicolons and keeps the braced value of the last part shaped
 * resultStatus={...}.
 */
package app.tasks;

/** An Alipay pay() answer ("resultStatus={9000};memo={...};result={...}"): its resultStatus, "" when absent. */
public final class PaymentResultParser {
    public final Object resultStatus;

    public PaymentResultParser(String answer) {
        String status = "";
        for (String part : answer.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // 14 skips the prefix resultStatus={ and the closing brace is dropped, so
                // resultStatus={9000} gives 9000.
                status = part.substring(14, part.length() - 1);
            }
        }
        this.resultStatus = status;
    }
}
