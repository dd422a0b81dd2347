// Stand-in for Confluence (no Confluence here): the host that loads the plug-in from its atlassian-plugin.xml, creates
// each module with constructor injection by type, holds users, pages, settings and services in memory under the
// Confluence home given by -Dconfluence.home, and runs the commands of standard input, one a line (see README.md).
package standin;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugins.index.api.Extractor2;
import com.atlassian.confluence.search.ConfluenceIndexer;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.bravelix.comalaworkflowsservice.ComalaAccessor;
import com.comalatech.workflow.ApprovalService;
import com.comalatech.workflow.StateService;
import com.comalatech.workflow.TaskService;
import com.comalatech.workflow.WorkflowService;
import com.opensymphony.webwork.config.Configuration;
import com.opensymphony.webwork.dispatcher.multipart.MultiPartRequestWrapper;
import com.opensymphony.webwork.interceptor.ServletRequestAware;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.quartz.Job;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Host {
	public static final String BASE_URL = "http://localhost:8090/confluence";

	private final PrintStream out;
	private final Document descriptor;
	private final UserAccessor userAccessor = new UserAccessor();
	private final PermissionManager permissionManager = new PermissionManager();
	private final PageManager pageManager = new PageManager();
	private final EventPublisher eventPublisher = new EventPublisher();
	private final List<Extractor2> extractors = new ArrayList<Extractor2>();
	private final Map<String, Macro> macros = new HashMap<String, Macro>();
	private final List<Job> jobs = new ArrayList<Job>();
	private final List<HttpServlet> servlets = new ArrayList<HttpServlet>();
	private ComalaWorkflows comalaWorkflows;
	private GoogleCalendarServer googleCalendarServer;

	public Host(File home, PrintStream out) throws Exception {
		this.out = out;
		descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(getClass().getResourceAsStream("/atlassian-plugin.xml"));
		Properties texts = new Properties();
		for (Element resource : elements("resource")) {
			if (resource.getAttribute("type").equals("i18n")) {
				texts.load(getClass().getResourceAsStream("/" + resource.getAttribute("location") + ".properties"));
			}
		}
		I18nResolver i18n = new I18nResolver(texts);
		XhtmlContent xhtmlContent = new XhtmlContent();
		ComponentLocator.clear();
		for (Object component : List.of(userAccessor, permissionManager, pageManager, eventPublisher, xhtmlContent, i18n,
			new BandanaManager(), new TransactionTemplate(), new ApplicationProperties(home, BASE_URL),
			new CQLSearchService(pageManager, xhtmlContent), new ConfluenceIndexer(extractors, out))) {
			ComponentLocator.register(component.getClass(), component);
		}
		VelocityUtils.addContextItem("i18n", i18n);
		eventPublisher.register(this);
		for (Element module : elements("component")) {
			Object component = create(module);
			ComponentLocator.register(component.getClass(), component);
		}
		for (Element module : elements("velocity-context-item")) {
			VelocityUtils.addContextItem(module.getAttribute("context-key"), create(module));
		}
		for (Element module : elements("extractor2")) {
			extractors.add((Extractor2) create(module));
		}
		for (Element module : elements("xhtml-macro")) {
			macros.put(module.getAttribute("name"), (Macro) create(module));
		}
		for (Element module : elements("job")) {
			if (module.hasAttribute("class")) {
				jobs.add((Job) create(module));
			}
		}
		for (Element module : elements("servlet")) {
			servlets.add((HttpServlet) create(module));
		}
	}

	public static void main(String[] args) throws Exception {
		Host host = new Host(new File(System.getProperty("confluence.home", "confluence-home")), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				host.run(line);
			}
		}
		host.stop();
	}

	/** Runs one command and prints what it gives; a failing command prints its error. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "user":
					userAccessor.addUser(new ConfluenceUser(words[1]));
					if (words.length > 2 && words[2].equals("admin")) {
						permissionManager.addAdministrator(words[1]);
					}
					break;
				case "login":
					AuthenticatedUserThreadLocal.set(userAccessor.getUserByName(words[1]));
					out.println(AuthenticatedUserThreadLocal.get() == null ? "no such user" : "acting as " + words[1]);
					break;
				case "page":
					page(Long.parseLong(words[1]), words[2], line.trim().split("\\s+", 4)[3]);
					break;
				case "view":
					view(page(words[1]));
					break;
				case "action":
					action(words);
					break;
				case "job":
					ConfluenceUser user = AuthenticatedUserThreadLocal.get();
					try {
						for (Job job : jobs) {
							// Each job gets a null JobExecutionContext, whereas Quartz always
							// passes a context to execute.
							job.execute(null);
						}
					}
					finally {
						AuthenticatedUserThreadLocal.set(user);
					}
					break;
				case "servlet":
					for (HttpServlet servlet : servlets) {
						MockHttpServletResponse response = new MockHttpServletResponse();
						// Every servlet receives the same GET request on one fixed path, whatever
						// url-pattern its module declares; Confluence routes each request to the
						// servlet whose pattern matches.
						servlet.service(new MockHttpServletRequest("GET", "/plugins/servlet/comala"), response);
						out.println(response.getContentAsString());
					}
					break;
				case "google":
					googleCalendarServer = new GoogleCalendarServer(Integer.parseInt(words[1]), new File(words[2]));
					out.println("Google Calendar stand-in on http://localhost:" + words[1] + "/");
					break;
				case "comala":
					comala(words);
					break;
				default:
					out.println("unknown command: " + words[0]);
			}
		}
		catch (Exception ex) {
			Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
			out.println("error: " + cause);
		}
	}

	public void stop() {
		if (googleCalendarServer != null) {
			googleCalendarServer.stop();
		}
	}

	@EventListener
	public void onEvent(Object event) {
		out.println("event " + event.getClass().getSimpleName());
	}

	private void page(long id, String type, String body) {
		AbstractPage page = pageManager.getAbstractPage(id);
		if (page != null) {
			page.setBodyAsString(body);
		}
		else {
			page = type.equals("blogpost") ? new BlogPost(id, body) : new Page(id, body);
			pageManager.saveContentEntity(page);
		}
		out.println(page.getType() + " " + id + " version " + page.getVersion());
	}

	private AbstractPage page(String id) {
		AbstractPage page = pageManager.getAbstractPage(Long.parseLong(id));
		if (page == null) {
			throw new IllegalArgumentException("no page " + id);
		}
		return page;
	}

	private void view(AbstractPage page) throws Exception {
		List<Exception> failures = new ArrayList<Exception>();
		ComponentLocator.getComponent(XhtmlContent.class).handleMacroDefinitions(page.getBodyAsString(),
			new DefaultConversionContext(page.toPageContext()), definition -> {
				Macro macro = macros.get(definition.getName());
				try {
					// The macro body is always null here, whereas Confluence passes the body of a
					// macro that has one.
					out.println(macro == null ? "unknown macro " + definition.getName()
						: macro.execute(definition.getParameters(), null, new DefaultConversionContext(page.toPageContext())));
				}
				catch (Exception ex) {
					failures.add(ex);
				}
			});
		if (!failures.isEmpty()) {
			throw failures.get(0);
		}
	}

	/** Runs an action as Confluence does: parameters through setters, validate(), then the action's method. */
	private void action(String[] words) throws Exception {
		Element module = null;
		for (Element candidate : elements("action")) {
			// If several actions share a name, the last one in the descriptor wins; Confluence
			// tells them apart by their package namespace.
			module = candidate.getAttribute("name").equals(words[1]) ? candidate : module;
		}
		if (module == null) {
			throw new IllegalArgumentException("no action " + words[1]);
		}
		ConfluenceActionSupport action = (ConfluenceActionSupport) create(module);
		// The request path always uses one fixed admin namespace, whatever namespace the action's
		// package declares.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/admin/google-calendars/" + words[1] + ".action");
		ByteArrayOutputStream multipart = new ByteArrayOutputStream();
		String boundary = "----standin" + System.nanoTime();
		for (String parameter : Arrays.copyOfRange(words, 2, words.length)) {
			String[] nameAndValue = parameter.split("=", 2);
			if (nameAndValue[0].equals("file")) {
				File file = new File(nameAndValue[1]);
				multipart.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/json\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				multipart.write(Files.readAllBytes(file.toPath()));
				multipart.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			else {
				request.addParameter(nameAndValue[0], nameAndValue[1]);
				// Each plain parameter needs a public setter that takes a String, so an action
				// whose setter takes another type fails here, whereas WebWork converts the value
				// to the setter's type.
				action.getClass().getMethod("set" + Character.toUpperCase(nameAndValue[0].charAt(0)) + nameAndValue[0].substring(1),
					String.class).invoke(action, nameAndValue[1]);
			}
		}
		HttpServletRequest servletRequest = request;
		if (multipart.size() > 0) {
			multipart.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			request.setContentType("multipart/form-data; boundary=" + boundary);
			request.setContent(multipart.toByteArray());
			File saveDirectory = Files.createTempDirectory("upload").toFile();
			servletRequest = new MultiPartRequestWrapper(request, saveDirectory.getPath(),
				Integer.parseInt(Configuration.getString("webwork.multipart.maxSize")));
		}
		if (action instanceof ServletRequestAware) {
			((ServletRequestAware) action).setServletRequest(servletRequest);
		}
		action.validate();
		String result = "input";
		if (!action.hasActionErrors()) {
			String method = module.getAttribute("method");
			result = (String) action.getClass().getMethod(method.isEmpty() ? "execute" : method).invoke(action);
		}
		out.println("result " + result);
		NodeList results = module.getElementsByTagName("result");
		for (int i = 0; i < results.getLength(); i++) {
			if (((Element) results.item(i)).getAttribute("name").equals(result)) {
				out.println(VelocityUtils.getRenderedTemplate(results.item(i).getTextContent(), Map.of("action", action)).trim());
			}
		}
	}

	private void comala(String[] words) {
		if (words[1].equals("install")) {
			comalaWorkflows = new ComalaWorkflows(eventPublisher);
			for (Class<?> service : List.of(ApprovalService.class, StateService.class, TaskService.class, WorkflowService.class)) {
				ComponentLocator.register(service, comalaWorkflows);
			}
			out.println("Comala Workflows installed");
		}
		else if (words[1].equals("state")) {
			comalaWorkflows.setState(page(words[2]), words[3], words.length > 4 && words[4].equals("published"));
		}
		else if (words[1].equals("version")) {
			out.println("published version: " + ComponentLocator.getComponent(ComalaAccessor.class).getComala()
				.getPublishedVersion(page(words[2])));
		}
	}

	/** Creates a module's class, handing each constructor parameter the host's component of that type. */
	private Object create(Element module) throws Exception {
		Class<?> type = Class.forName(module.getAttribute("class"));
		Constructor<?> constructor = type.getConstructors()[0];
		Object[] arguments = new Object[constructor.getParameterCount()];
		for (int i = 0; i < arguments.length; i++) {
			arguments[i] = ComponentLocator.getComponent(constructor.getParameterTypes()[i]);
		}
		return constructor.newInstance(arguments);
	}

	private List<Element> elements(String tag) {
		List<Element> elements = new ArrayList<Element>();
		NodeList nodes = descriptor.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}
}
