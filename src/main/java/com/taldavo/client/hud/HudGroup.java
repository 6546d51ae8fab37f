/*
 * Holds one HUD group: a fixed id, a display name, an anchor with x/y offsets that give the origin
 * its members are drawn from, and a member list without duplicates. A null name falls back to the
 * id, and a null anchor falls back to TOP_LEFT, both here and in setAnchor.
 */
package com.taldavo.client.hud;

import java.util.ArrayList;
import java.util.List;

/**
 * A named bundle of {@link HudElement}s placed by a shared
 * (anchor, offsetX, offsetY) origin.
 */
public class HudGroup {

    private final String id;
    private String name;
    private HudAnchor anchor;
    /**
     * Offsets are measured from the anchor, not the screen's top-left; HudGroupManager converts
     * absolute positions with the anchor's offsetXFromAbsolute and offsetYFromAbsolute.
     */
    private int offsetX;
    private int offsetY;
    private final List<HudElement> members = new ArrayList<>();

    public HudGroup(String id, String name, HudAnchor anchor, int offsetX, int offsetY) {
        this.id = id;
        this.name = name != null ? name : id;
        this.anchor = anchor != null ? anchor : HudAnchor.TOP_LEFT;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void   setName(String n) { this.name = n; }

    public HudAnchor getAnchor() { return anchor; }
    public void      setAnchor(HudAnchor a) { this.anchor = (a != null) ? a : HudAnchor.TOP_LEFT; }

    public int getOffsetX() { return offsetX; }
    public void setOffsetX(int x) { this.offsetX = x; }
    public int getOffsetY() { return offsetY; }
    public void setOffsetY(int y) { this.offsetY = y; }

    /**
     * Returns the live list, so code that removes members while looping over it copies it first,
     * as ungroup does.
     */
    public List<HudElement> getMembers() { return members; }

    public void addMember(HudElement el) {
        if (el == null || members.contains(el)) return;
        members.add(el);
    }

    public void removeMember(HudElement el) { members.remove(el); }
    public boolean contains(HudElement el) { return members.contains(el); }
    public int memberCount() { return members.size(); }
}
