/*
 * A checked exception that carries a reason string, which toString renders as {reason=...}.
 */
package com.renvetro.cititech.services.app.index;

public class InvalidSearchCriteria extends Exception {

    /**
     * Stays "Unknown" after the no-argument constructor; the other constructor overwrites it, even
     * with null.
     */
    private String reason = "Unknown";

    public InvalidSearchCriteria() {
        super();
    }

    /**
     * Calls the implicit super(), so getMessage() stays null and the text lives only in reason.
     */
    public InvalidSearchCriteria(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{reason=");
        buf.append(this.reason);
        buf.append("}");

        return buf.toString();
    }
}
