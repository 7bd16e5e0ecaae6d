/*
 * Stand-in for Dropbox's servers (api.dropboxapi.com, content.dropboxapi.com), which can't be had here.
 * When the Java system property "dropbox.folder" names a folder, DropboxClient gives the SDK this
 * HttpRequestor in place of its StandardHttpRequestor, and the SDK's HTTP calls are answered from that
 * folder, which is the account's Dropbox root ("/DataBase/x.db" is <folder>/DataBase/x.db). It serves the
 * routes the app uses: users/get_current_account, files/upload, files/list_folder, files/download, and the
 * oauth2/token refresh the SDK makes first. Every answer is built from the real files (names, sizes,
 * modification times, ids from paths) as the SDK's own types, written out by their toString(), which is the
 * SDK's JSON. The account's token comes from the folder (FolderSignInActivity hands it out at sign-in).
 * When the property is unset, orStandard() gives the SDK's StandardHttpRequestor: the real Dropbox.
 */
package com.dropbox.core.http;

import com.dropbox.core.v2.auth.AuthError;
import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderError;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.userscommon.AccountType;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FolderHttpRequestor extends HttpRequestor {

    /** The setting: the folder that stands for the Dropbox account. */
    public static final String FOLDER_PROPERTY = "dropbox.folder";

    private final File root;

    public FolderHttpRequestor(File root) {
        this.root = root;
    }

    /** This requestor on the folder the setting names, or the SDK's default (the real Dropbox) when unset. */
    public static HttpRequestor orStandard() {
        String folder = System.getProperty(FOLDER_PROPERTY);
        return folder == null || folder.isEmpty() ? StandardHttpRequestor.INSTANCE : new FolderHttpRequestor(new File(folder));
    }

    /** The account's token: from the folder, so it holds across restarts and is refused by any other folder. */
    public static String token(File root) {
        return "folder-" + hash(root.getAbsolutePath());
    }

    /** The account's numeric user id, also its namespace id. */
    public static String uid(File root) {
        return Long.toString(Long.parseLong(hash(root.getAbsolutePath()).substring(0, 12), 16));
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return answer(url, headers, new byte[0]);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) {
        return new BufferedUploader(url, headers);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        return new BufferedUploader(url, headers);
    }

    private final class BufferedUploader extends Uploader {
        private final String url;
        private final Iterable<Header> headers;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        BufferedUploader(String url, Iterable<Header> headers) {
            this.url = url;
            this.headers = headers;
        }

        @Override public OutputStream getBody() { return body; }
        @Override public void close() { }
        @Override public void abort() { body.reset(); }
        @Override public Response finish() throws IOException { return answer(url, headers, body.toByteArray()); }
    }

    private Response answer(String url, Iterable<Header> headerList, byte[] body) throws IOException {
        String route = URI.create(url).getPath();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headerList) {
            headers.put(header.getKey(), header.getValue());
        }
        String token = token(root);
        if (route.equals("/oauth2/token")) {
            if (!token.equals(form(body).get("refresh_token"))) {
                return json(400, "{\"error\":\"invalid_grant\",\"error_description\":\"refresh token is invalid\"}");
            }
            return json(200, "{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\",\"expires_in\":14400}");
        }
        if (!("Bearer " + token).equals(headers.get("Authorization"))) {
            return json(401, error(AuthError.INVALID_ACCESS_TOKEN));
        }
        switch (route) {
            case "/2/users/get_current_account":
                return json(200, account().toString());
            case "/2/files/upload": {
                String path = display(arg(headers.get("Dropbox-API-Arg"), "path"));
                File file = file(path);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                return json(200, metadata(file, path).toString());
            }
            case "/2/files/list_folder": {
                String path = display(arg(new String(body, StandardCharsets.UTF_8), "path"));
                File folder = file(path);
                if (!folder.isDirectory()) {
                    return json(409, error(ListFolderError.path(folder.exists() ? LookupError.NOT_FOLDER : LookupError.NOT_FOUND)));
                }
                String[] names = folder.list();
                Arrays.sort(names);
                List<Metadata> entries = new ArrayList<>();
                for (String name : names) {
                    entries.add(metadata(new File(folder, name), path + "/" + name));
                }
                String cursor = hash(path.toLowerCase(Locale.ROOT) + ":" + folder.lastModified() + ":" + names.length);
                return json(200, new ListFolderResult(entries, cursor, false).toString());
            }
            case "/2/files/download": {
                String path = display(arg(headers.get("Dropbox-API-Arg"), "path"));
                File file = file(path);
                if (!file.isFile()) {
                    return json(409, error(DownloadError.path(file.exists() ? LookupError.NOT_FILE : LookupError.NOT_FOUND)));
                }
                Map<String, List<String>> result = new HashMap<>();
                result.put("Content-Type", Collections.singletonList("application/octet-stream"));
                result.put("Dropbox-API-Result", Collections.singletonList(metadata(file, path).toString()));
                return new Response(200, new FileInputStream(file), result);
            }
            default:
                return new Response(400, new ByteArrayInputStream(("Unknown API function: " + route).getBytes(StandardCharsets.UTF_8)),
                        Collections.<String, List<String>>emptyMap());
        }
    }

    private FullAccount account() {
        String user = System.getProperty("user.name", root.getName());
        String initial = user.isEmpty() ? "" : user.substring(0, 1).toUpperCase(Locale.ROOT);
        String id = uid(root);
        return new FullAccount("dbid:" + hash(root.getAbsolutePath()).substring(0, 35), new Name(user, "", user, user, initial),
                user + "@localhost", false, false, Locale.getDefault().getLanguage(), root.toURI().toString(), false,
                AccountType.BASIC, new UserRootInfo(id, id));
    }

    private Metadata metadata(File file, String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        String id = "id:" + hash(lower).substring(0, 22);
        if (file.isDirectory()) {
            return FolderMetadata.newBuilder(file.getName(), id).withPathLower(lower).withPathDisplay(path).build();
        }
        Date modified = new Date(file.lastModified());
        return FileMetadata.newBuilder(file.getName(), id, modified, modified, String.format("%011x", file.lastModified()), file.length())
                .withPathLower(lower).withPathDisplay(path).build();
    }

    /** A Dropbox path without its trailing slashes: "/DataBase/" is the folder "/DataBase", "/" the root "". */
    private static String display(String path) {
        return path.replaceAll("/+$", "");
    }

    private File file(String path) {
        return path.isEmpty() ? root : new File(root, path.substring(1));
    }

    private static String error(Object error) {
        return "{\"error\":" + error + "}";
    }

    private static Response json(int status, String json) {
        return new Response(status, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)),
                Collections.singletonMap("Content-Type", Collections.singletonList("application/json")));
    }

    /** One string field of a route's JSON argument. */
    private static String arg(String json, String field) throws IOException {
        JsonParser parser = new JsonFactory().createParser(json);
        parser.nextToken();
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if (name.equals(field)) {
                return parser.getText();
            }
            parser.skipChildren();
        }
        throw new IOException("missing \"" + field + "\" in " + json);
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
