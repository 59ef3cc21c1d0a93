/*
 * Under StandInServer.LOCK, appends n copies of the catalogue's films and of its home topics,
 * where the topics are read through reflection. Each copy is deep-copied by a Gson round trip and
 * then given album_id 20000+i or id 1000+i and the suffix " i". Originals are reused in turn by i
 * % size, so at least one film and one topic must exist.
 */
package standin.server;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 仅在测试中：把影片和专题各复制出 n 份（改名、换 id），让栏目、排行和专题列表有好几页；reset 即还原 */
public final class TestCatalogue {

	private TestCatalogue() {
	}

	public static void copies(int n) {
		synchronized (StandInServer.LOCK) {
			List<Catalogue.Film> films = Catalogue.sFilms.films;
			List<Catalogue.Topic> topics = ReflectionHelpers.<Catalogue.Home>getStaticField(Catalogue.class, "sHome").topics;
			int fs = films.size(), ts = topics.size();
			for (int i = 0; i < n; i++) {
				Catalogue.Film f = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(films.get(i % fs)), Catalogue.Film.class);
				f.album_id = 20000 + i;
				f.name += " " + i;
				films.add(f);
				Catalogue.Topic t = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(topics.get(i % ts)), Catalogue.Topic.class);
				t.id = 1000 + i;
				t.name += " " + i;
				topics.add(t);
			}
		}
	}
}
