package com.bravelix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;

import standin.Host;

/**
 * The stand-in host as the start command runs it, with its output captured per call.
 */
public class TestHost {
	public final Host host;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public TestHost(File home) throws Exception {
		host = new Host(home, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	public String run(String... lines) {
		out.reset();
		for (String line : lines) {
			host.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** A service-account key file with a new RSA key, its token requests going to the given port. */
	public static File key(File directory, String clientEmail, int port) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		String privateKey = "-----BEGIN PRIVATE KEY-----\n"
			+ Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
			+ "\n-----END PRIVATE KEY-----\n";
		File key = new File(directory, "key.json");
		Files.writeString(key.toPath(), new JSONObject().put("type", "service_account").put("client_id", "1")
			.put("client_email", clientEmail).put("private_key_id", "k1").put("private_key", privateKey)
			.put("token_uri", "http://localhost:" + port + "/token").toString());
		return key;
	}
}
