package com.bravelix.comalaworkflowsservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravelix.TestHost;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComalaWorkflowsServiceTest {
	@TempDir
	Path home;
	TestHost confluence;

	@BeforeEach
	void start() throws Exception {
		confluence = new TestHost(home.toFile());
		confluence.run("page 1 page <p>Page</p>", "page 2 blogpost <p>Blog</p>");
	}

	@Test
	void servletTellsWhetherComalaIsThere() {
		assertEquals("Comala (composed of a WorkflowService component) exists: false\n", confluence.run("servlet"));
		confluence.run("comala install");
		assertEquals("Comala (composed of a WorkflowService component) exists: true<br>Comala Workflows stand-in\n",
			confluence.run("servlet"));
	}

	@Test
	void publishedStatePublishesOneEventPerContent() {
		confluence.run("comala install");
		assertEquals("event StateChangeEvent\n", confluence.run("comala state 1 Review"));
		assertEquals("event StateChangeEvent\nevent PagePublishedEvent\n", confluence.run("comala state 1 Approved published"));
		assertEquals("event StateChangeEvent\nevent BlogPostPublishedEvent\n", confluence.run("comala state 2 Approved published"));
	}

	@Test
	void publishedVersionIsTheVersionAtPublication() {
		confluence.run("comala install", "page 1 page <p>Second version</p>");
		assertEquals("published version: 2\n", confluence.run("comala version 1"));
		confluence.run("comala state 1 Review");
		assertEquals("published version: null\n", confluence.run("comala version 1"));
		confluence.run("comala state 1 Approved published", "page 1 page <p>Third version</p>");
		assertEquals("published version: 2\n", confluence.run("comala version 1"));
	}
}
