/*
 * ticket is a random UUID here.
 */
package lib.account.sdk.core.mobile.data;

/**
 * Stand-in for the SMS-code account SDK: a checked code's ticket, which the login server trades for
 * the account.
 */
public class VerifyCodeData extends BaseMobileData {
    public String ticket;
}
