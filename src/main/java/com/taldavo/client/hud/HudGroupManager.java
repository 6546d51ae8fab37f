package com.taldavo.client.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Singleton registry of {@link HudGroup} bundles.
 */
public class HudGroupManager {

    private static HudGroupManager instance;

    private final List<HudGroup> groups = new ArrayList<>();

    public static HudGroupManager getInstance() {
        if (instance == null) instance = new HudGroupManager();
        return instance;
    }

    private HudGroupManager() { }

    public List<HudGroup> getGroups() { return Collections.unmodifiableList(groups); }

    /**
     * Linear scan. loadGroup does not reject duplicate ids, so the first group registered under an
     * id wins.
     */
    public HudGroup get(String id) {
        for (HudGroup g : groups) {
            if (g.getId().equals(id)) return g;
        }
        return null;
    }

    /** Returns the parent group of an element, or {@code null} if ungrouped. */
    public HudGroup groupOf(HudElement el) {
        if (el == null) return null;
        for (HudGroup g : groups) {
            if (g.contains(el)) return g;
        }
        return null;
    }

    /**
     * Creates a brand-new group containing the supplied elements.  The
     * group's anchor + offsets are encoded so that the union bounding box
     * of the elements stays put at the moment of grouping.  Any elements
     * already belonging to another group are detached first.
     *
     * @param name    User-visible name
     * @param members Elements to wrap
     * @param screenW Current scaled screen width
     * @param screenH Current scaled screen height
     * @return        The newly-created group, or {@code null} on bad input
     */
    public HudGroup createGroup(String name, List<HudElement> members, int screenW, int screenH) {
        if (members == null || members.isEmpty()) return null;

        /* Pull each member from any previous group. */
        for (HudElement el : members) removeMember(el);

        /* Compute the union bounding box of the new members. */
        int minX = Integer.MAX_VALUE;
        // The guard above makes the list non-empty, so these sentinels are always replaced.
        // Example: members at (10,20) and (10,40), each 60×14, give a 60×34 box at (10,20).
        int minY = Integer.MAX_VALUE;
        int maxR = Integer.MIN_VALUE;
        int maxB = Integer.MIN_VALUE;
        for (HudElement el : members) {
            int x = el.getX();
            int y = el.getY();
            int w = el.getScaledWidth();
            int h = el.getScaledHeight();
            if (x < minX) minX = x;
            if (y < minY) minY = y;
            if (x + w > maxR) maxR = x + w;
            if (y + h > maxB) maxB = y + h;
        }
        // The floor of 1 keeps the box non-degenerate when every member has zero size.
        int boxW = Math.max(1, maxR - minX);
        int boxH = Math.max(1, maxB - minY);

        /* Pick the nearest anchor for the box. */
        HudAnchor anchor = HudAnchor.nearest(minX, minY, boxW, boxH, screenW, screenH);
        // The origin is read back with width/height 0 (HudElement.resolveGroupOriginX/Y), so it is
        // solved with 0 here too.
        int gOffX = anchor.offsetXFromAbsolute(minX, screenW, 0);
        int gOffY = anchor.offsetYFromAbsolute(minY, screenH, 0);

        // Random UUID ids, so a created group does not reuse an existing id.
        HudGroup g = new HudGroup(UUID.randomUUID().toString(), name, anchor, gOffX, gOffY);
        groups.add(g);

        /* Convert each member into a relative offset from the new box's
         * top-left.  The absolute position is read before the offset is
         * re-based. */
        for (HudElement el : members) {
            int absX = el.getX();
            int absY = el.getY();
            // With that example, the members get relative offsets (0,0) and (0,20).
            el.setRelativeOffset(absX - minX, absY - minY);
            g.addMember(el);
        }
        return g;
    }

    /**
     * Registers a group with the given id, name and placement; a random id
     * is used when none is supplied.
     */
    public HudGroup loadGroup(String id, String name, HudAnchor anchor, int offX, int offY) {
        // The group starts with no members; the caller attaches them.
        HudGroup g = new HudGroup(id != null ? id : UUID.randomUUID().toString(), name, anchor, offX, offY);
        groups.add(g);
        return g;
    }

    /** Removes a group without destroying the members; they revert to absolute placement. */
    public void ungroup(HudGroup g) {
        if (g == null) return;
        // Iterates over a copy because removeMember changes the list being walked.
        for (HudElement el : new ArrayList<>(g.getMembers())) {
            // The position is read while the element is still a member and reapplied after
            // removal, so it stays where it was on screen.
            int absX = el.getX();
            int absY = el.getY();
            g.removeMember(el);
            el.snapToAbsolute(absX, absY);
        }
        groups.remove(g);
    }

    /** Detaches one element from its parent group (or no-op if it has none). */
    public void removeMember(HudElement el) {
        HudGroup g = groupOf(el);
        if (g == null) return;
        int absX = el.getX();
        int absY = el.getY();
        g.removeMember(el);
        el.snapToAbsolute(absX, absY);
        // A group emptied by a single removal is dropped, so this path leaves no empty group
        // behind.
        if (g.memberCount() == 0) {
            groups.remove(g);
        }
    }

    /** Wipes all groups. */
    public void clear() { groups.clear(); }
}
