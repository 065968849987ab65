/*
 * The factory sets both to 60.
 */
package lib.account.sdk.core.mobile.data;

/**
 * Stand-in for the SMS-code account SDK: a sent code's wait, in seconds, before it may be sent
 * again.
 */
public class SendCodeData extends BaseMobileData {
    public int retryTime;
    public int resendCountdown;
}
