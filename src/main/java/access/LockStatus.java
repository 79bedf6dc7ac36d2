/*
 * Immutable result that LockChecker.checkAccess builds and callers read through the getters. In
 * the statuses that checker builds, unlocked and restricted are never both true, and only the
 * restricted case carries the hidden flag and a message. The lock id is empty when there was no
 * lock or its JSON failed to parse.
 */
package access;

/**
 * The outcome of a lock check: unlocked, restricted (open with a message) or login needed (neither).
 */
public class LockStatus {
    private final boolean unlocked;
    private final boolean restricted;
    private final boolean tracked;
    private final boolean messageHidden;
    private final String lockId;
    private final String restrictionMessage;

    /**
     * Arguments follow field order, so swapping two booleans compiles silently but changes the
     * outcome.
     */
    public LockStatus(boolean unlocked, boolean restricted, boolean tracked, boolean messageHidden,
                      String lockId, String restrictionMessage) {
        this.unlocked = unlocked;
        this.restricted = restricted;
        this.tracked = tracked;
        this.messageHidden = messageHidden;
        this.lockId = lockId;
        this.restrictionMessage = restrictionMessage;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isTracked() {
        return tracked;
    }

    public boolean isMessageHidden() {
        return messageHidden;
    }

    public String getLockId() {
        return lockId;
    }

    public String getRestrictionMessage() {
        return restrictionMessage;
    }
}
