package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

/**
 * Sent when the player submits a vote on a ballot.
 */
public final class CTrialBallotVotePacket implements ServerBoundPacket {
    /** Identifier of the ballot. */
    public String ballotId;
    /** Identifier of the option the player voted for. */
    public String optionId;

    public CTrialBallotVotePacket() {}
    /**
     * Both ids are stored unchecked, null included; they name a ballot and one of its options.
     */
    public CTrialBallotVotePacket(String ballotId, String optionId) {
        this.ballotId = ballotId;
        this.optionId = optionId;
    }
}
