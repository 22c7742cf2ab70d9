// Stand-in for the game engine's loaded game data: only its header's project guid.
package ex7xa.game;

public class XData {
    public static class Header {
        public String ProjectGuid;
    }

    public Header Headr = new Header();

    public XData(String projectGuid) {
        Headr.ProjectGuid = projectGuid;
    }

    public void Dispose() {
    }
}
