// Stand-in for the Ximalaya open API (under Constants.XMLY_URL = /xmly): answers from the catalog in data/xmly.json.
package com.prilavan.k12_p.stub;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class XimalayaRoutes {
    static final String X = "/xmly/";
    static final long DAY = 86400000L;
    private static Catalog catalog;

    static class Album {
        long id, play_count, updated_at;
        int category_id, tracks;
        String title, intro, nickname;
        List<String> attrs = new ArrayList<>();
    }

    static class Column {
        long id;
        int content_type;
        String title;
        List<Long> albums = new ArrayList<>();
    }

    static class Banner {
        String banner_title, banner_cover_url, banner_content_id, banner_content_title;
        int banner_content_type;
    }

    static class Catalog {
        List<String> hot_words;
        List<Banner> banners;
        List<Column> columns;
        List<Long> recommend;
        List<Map<String, String>> attributes;
        List<Album> albums;
    }

    /**
     * Requests are answered without checking the app_key or sig parameters, unlike the Ximalaya
     * open API, which verifies a signed request.
     */
    public static void register(StubServer s) {
        s.route(X + "search/hot_words", XimalayaRoutes::hotWords);
        s.route(X + "search/suggest_words", XimalayaRoutes::suggestWords);
        s.route(X + "search/albums", XimalayaRoutes::searchAlbums);
        s.route(X + "metadata/list", XimalayaRoutes::metadataList);
        s.route(X + "metadata/albums", XimalayaRoutes::metadataAlbums);
        s.route(X + "albums/get_batch", XimalayaRoutes::batch);
        s.route(X + "albums/browse", XimalayaRoutes::tracks);
        s.route(X + "v2/tracks/relative_albums", XimalayaRoutes::relativeAlbums);
        s.route(X + "operation/banners", XimalayaRoutes::banners);
        s.route(X + "operation/columns", XimalayaRoutes::columns);
        s.route(X + "operation/browse_column_content", XimalayaRoutes::columnContent);
        s.route(X + "operation/recommend_albums", XimalayaRoutes::recommendAlbums);
    }

    static synchronized Catalog catalog() throws Exception {
        if (catalog == null) {
            byte[] text = Files.readAllBytes(Paths.get(State.DATA).resolveSibling("xmly.json"));
            catalog = new Gson().fromJson(new String(text, StandardCharsets.UTF_8), Catalog.class);
        }
        return catalog;
    }

    static Album album(long id) throws Exception {
        for (Album a : catalog().albums) if (a.id == id) return a;
        return null;
    }

    // albums of the asked category ("category_id", none = all)
    static List<Album> inCategory(Req r) throws Exception {
        int cat = r.i("category_id", 0);
        return catalog().albums.stream().filter(a -> cat == 0 || a.category_id == cat).collect(Collectors.toList());
    }

    // calc_dimension: 1 catalog order, 2 latest update first, 3 most played first
    static List<Album> sorted(List<Album> list, String dimension) {
        List<Album> out = new ArrayList<>(list);
        if ("2".equals(dimension)) out.sort(Comparator.comparingLong((Album a) -> a.updated_at).reversed());
        if ("3".equals(dimension)) out.sort(Comparator.comparingLong((Album a) -> a.play_count).reversed());
        return out;
    }

    // one page of the list: page from 1, count per page; the answer's keys named as the caller reads them
    static Map<String, Object> page(Req r, List<?> all, String pagesKey, String totalKey, String listKey) {
        int count = Math.max(1, r.i("count", 20)), page = Math.max(1, r.i("page", 1));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(pagesKey, (all.size() + count - 1) / count);
        m.put(totalKey, all.size());
        m.put(listKey, all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count)));
        return m;
    }

    static String cover(Album a, String size) {
        return StubServer.BASE + "web/xmly/cover/" + a.id + "_" + size + ".png";
    }

    // the SDK's Album JSON
    static Map<String, Object> sdkAlbum(Album a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("kind", "album");
        m.put("album_title", a.title);
        m.put("album_intro", a.intro);
        m.put("cover_url_small", cover(a, "small"));
        m.put("cover_url_middle", cover(a, "middle"));
        m.put("cover_url_large", cover(a, "large"));
        m.put("play_count", a.play_count);
        m.put("include_track_count", a.tracks);
        m.put("updated_at", a.updated_at);
        Map<String, Object> announcer = new LinkedHashMap<>();
        announcer.put("nickname", a.nickname);
        m.put("announcer", announcer);
        return m;
    }

    // the app's own beans (ValuesBean, Albums) read camelCase keys
    static Map<String, Object> appAlbum(Album a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("albumTitle", a.title);
        m.put("albumIntro", a.intro);
        m.put("coverUrlMiddle", cover(a, "middle"));
        m.put("coverUrlLarge", cover(a, "large"));
        m.put("playCount", a.play_count);
        m.put("includeTrackCount", a.tracks);
        return m;
    }

    // episode n of the album; ids are album id * 1000 + n
    static Map<String, Object> track(Album a, int n) {
        long id = a.id * 1000 + n;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("kind", "track");
        m.put("track_title", a.title + " 第" + n + "集");
        m.put("play_count", a.play_count / (n + 1));
        m.put("duration", 60 + n * 37 % 300);
        m.put("created_at", a.updated_at - (a.tracks - n) * DAY);
        m.put("cover_url_small", cover(a, "small"));
        m.put("cover_url_middle", cover(a, "middle"));
        m.put("cover_url_large", cover(a, "large"));
        m.put("play_url_64", StubServer.BASE + "xmly/audio/" + id + ".m4a");
        return m;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static Object hotWords(Req r) throws Exception {
        List<Object> words = new ArrayList<>();
        for (String w : catalog().hot_words.subList(0, Math.min(r.i("top", 10), catalog().hot_words.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("search_word", w);
            words.add(m);
        }
        return words;
    }

    // the typed text comes as "q", or under "" as the app sends it
    static String query(Req r) {
        return r.p("q") != null ? r.s("q") : r.s("");
    }

    static Object suggestWords(Req r) throws Exception {
        String q = query(r);
        List<String> words = new ArrayList<>();
        for (String w : catalog().hot_words) if (!q.isEmpty() && w.contains(q)) words.add(w);
        for (Album a : catalog().albums) if (!q.isEmpty() && a.title.contains(q) && !words.contains(a.title)) words.add(a.title);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("keyword_total_count", words.size());
        m.put("keywords", map(words, w -> {
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("keyword", w);
            return k;
        }));
        return m;
    }

    static Object searchAlbums(Req r) throws Exception {
        String q = query(r);
        List<Album> found = inCategory(r).stream().filter(a -> a.title.contains(q) || a.intro.contains(q))
                .collect(Collectors.toList());
        return page(r, map(sorted(found, r.s("calc_dimension")), XimalayaRoutes::sdkAlbum), "total_page", "total_count", "albums");
    }

    static Object metadataList(Req r) throws Exception {
        List<Object> list = new ArrayList<>();
        if (!inCategory(r).isEmpty()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("attributes", catalog().attributes);
            list.add(m);
        }
        return list;
    }

    // metadata_attributes: "key:value" pairs joined by ","; an album must carry all of them
    static Object metadataAlbums(Req r) throws Exception {
        List<String> wanted = Arrays.asList(r.s("metadata_attributes").split(","));
        List<Album> found = inCategory(r).stream().filter(a -> a.attrs.containsAll(wanted)).collect(Collectors.toList());
        return page(r, map(sorted(found, r.s("calc_dimension")), XimalayaRoutes::sdkAlbum), "total_page", "total_count", "albums");
    }

    static Object batch(Req r) throws Exception {
        List<Object> albums = new ArrayList<>();
        for (String id : r.s("ids").split(",")) {
            Album a = id.trim().matches("\\d+") ? album(Long.parseLong(id.trim())) : null;
            if (a != null) albums.add(sdkAlbum(a));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("albums", albums);
        return m;
    }

    // an album's episodes, newest first
    static Object tracks(Req r) throws Exception {
        Album a = album(r.i("album_id", -1));
        List<Object> list = new ArrayList<>();
        for (int n = a == null ? 0 : a.tracks; n >= 1; n--) list.add(track(a, n));
        Map<String, Object> m = page(r, list, "total_page", "total_count", "tracks");
        m.put("album_id", r.i("album_id", -1));
        return m;
    }

    // albums sharing a metadata attribute with the track's album, most played first
    static Object relativeAlbums(Req r) throws Exception {
        // The album is taken as track_id / 1000, which only fits the episode ids this stub builds
        // in track(); the Ximalaya API looks the track up by its own id, with no fixed link to its
        // album's id.
        Album of = album(Long.parseLong(r.s("track_id").matches("\\d+") ? r.s("track_id") : "0") / 1000);
        if (of == null) return new ArrayList<>();
        List<Album> related = catalog().albums.stream().filter(a -> a != of && a.attrs.stream().anyMatch(of.attrs::contains))
                .collect(Collectors.toList());
        related = sorted(related, "3");
        return map(related.subList(0, Math.min(related.size(), r.i("count", 6))), XimalayaRoutes::sdkAlbum);
    }

    static Object banners(Req r) throws Exception {
        String type = r.s("banner_content_type");
        List<Banner> list = catalog().banners.stream()
                .filter(b -> type.isEmpty() || type.equals(String.valueOf(b.banner_content_type)))
                .collect(Collectors.toList());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("banners", list);
        return m;
    }

    static Object columns(Req r) throws Exception {
        int type = r.i("content_type", 0);
        List<Column> list = catalog().columns.stream().filter(c -> type == 0 || c.content_type == type).collect(Collectors.toList());
        return page(r, map(list, c -> {
            Map<String, Object> col = new LinkedHashMap<>();
            col.put("id", c.id);
            col.put("title", c.title);
            col.put("content_type", c.content_type);
            return col;
        }), "totalPage", "totalCount", "columns");
    }

    // sort_by natural (column order) / play_count / updated_at, sort desc or asc
    static Object columnContent(Req r) throws Exception {
        List<Album> list = new ArrayList<>();
        for (Column c : catalog().columns)
            if (String.valueOf(c.id).equals(r.s("id"))) for (Long id : c.albums) list.add(album(id));
        if (r.s("sort_by").equals("play_count")) list = sorted(list, "3");
        if (r.s("sort_by").equals("updated_at")) list = sorted(list, "2");
        if (!r.s("sort_by").equals("natural") && r.s("sort").equals("asc")) Collections.reverse(list);
        return page(r, map(list, XimalayaRoutes::appAlbum), "totalPage", "totalCount", "values");
    }

    static Object recommendAlbums(Req r) throws Exception {
        List<Object> list = new ArrayList<>();
        for (Long id : catalog().recommend) if (list.size() < r.i("count", 20)) list.add(appAlbum(album(id)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("albums", list);
        return m;
    }
}
