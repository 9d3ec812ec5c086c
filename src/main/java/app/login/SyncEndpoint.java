/*
 * Describes a sync server and builds its relative sync path from the invite-code entry keyed by
 * name.
 */
package app.login;

import app.config.GameConfig;
import app.invite.copy.InviteCodeInfo;

public class SyncEndpoint {

    public String id, name, version;
    public InviteCodeInfo service;
    public String syncUrl;
    public String tag;

    public SyncEndpoint(String id, String name, String version) {
        this.id = id;
        this.name = name;
        this.version = version;
        // name must be a key of inviteCodeInfoByCode; a null result fails on service.name below.
        service = GameConfig.inviteCodeInfoByCode.get(name);
        StringBuilder builder = new StringBuilder();
        builder.append(service.name).append("/");
        builder.append(service.region).append("/");
        // With service name "a" and region "b", syncUrl becomes "a/b/sync/".
        syncUrl = builder.toString() + "sync/";
    }
}
