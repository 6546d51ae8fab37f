package com.taldavo.client.cosmetic;

/**
 * Single shared override holding a locked animation time for one cosmetic id.
 * <p>
 * Only one override is supported at a time; {@link #isLocked(String)} reports
 * whether the given cosmetic is the locked one and {@link #getLockedSec()}
 * returns the held time in seconds.
 */
public final class AnimationClockOverride {

	private static final AnimationClockOverride INSTANCE = new AnimationClockOverride();

	public static AnimationClockOverride getInstance() { return INSTANCE; }

	private volatile String lockedCosmeticId;
	private volatile float  lockedSec;

	private AnimationClockOverride() {}

	public boolean isLocked(String cosmeticId) {
		// Read the volatile once so the null check and equals see the same id.
		String id = lockedCosmeticId;
		return id != null && id.equals(cosmeticId);
	}

	public float getLockedSec() { return lockedSec; }

	public void setLocked(String cosmeticId, float seconds) {
		this.lockedCosmeticId = cosmeticId;
		this.lockedSec        = seconds;
	}

	/**
	 * Only the id is reset; lockedSec keeps its last value, but isLocked then returns false for
	 * every id.
	 */
	public void clear() {
		this.lockedCosmeticId = null;
	}
}
