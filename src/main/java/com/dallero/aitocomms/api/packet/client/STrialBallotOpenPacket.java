package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.BallotOption;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.List;

/**
 * Crowd-vote open packet. Renders the ballot overlay; the player's choice
 * refers back to {@code ballotId} and the selected {@link BallotOption#id}.
 */
public final class STrialBallotOpenPacket implements ClientBoundPacket {

    /** Stable ballot id echoed back on vote submission. */
    public String ballotId;
    /** Player-facing prompt shown above the option rows. */
    public String prompt;
    /** Selectable rows; see {@link BallotOption}. */
    public List<BallotOption> options;
    /** Vote window in ms. */
    public int durationMs;
    /** Whether the player may abstain instead of picking from {@link #options}. */
    public boolean allowAbstain;

    /** No-arg constructor required by Gson. */
    public STrialBallotOpenPacket() {
    }

    /**
     * Creates a ballot-open packet.
     *
     * @param ballotId stable ballot id echoed back on vote submission
     * @param prompt player-facing prompt shown above the option rows
     * @param options selectable rows (null coerced to empty)
     * @param durationMs vote window in ms (clamped to >= 1)
     * @param allowAbstain whether the player may submit an abstain vote
     */
    public STrialBallotOpenPacket(String ballotId, String prompt, List<BallotOption> options,
                                  int durationMs, boolean allowAbstain) {
        this.ballotId = ballotId;
        this.prompt = prompt;
        // Null becomes the immutable empty list, and an empty option list is accepted. A non-null
        // list is kept by reference, and option ids are not checked for duplicates.
        this.options = options == null ? Collections.emptyList() : options;
        // At least 1 ms is enforced, so the vote window is never zero or negative. A value of 0
        // becomes 1 ms.
        this.durationMs = Math.max(1, durationMs);
        this.allowAbstain = allowAbstain;
    }
}
