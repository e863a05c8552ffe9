package t3.common.licensing;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.pmw.tinylog.Logger;

/**
 * Posts a registration form body to the registration service. Its address is the system property
 * {@value #URL_PROPERTY}; by default it points at this machine, where the stand-in in
 * stubs/registration-server records what it receives.
 */
class RegistrationSender implements Runnable {
    static final String URL_PROPERTY = "registration.url";
    static final String DEFAULT_URL = "http://localhost:8787/registration";

    private final RegistrationSubmitter submitter;
    private final String body;

    RegistrationSender(RegistrationSubmitter submitter, String body) {
        this.submitter = submitter;
        this.body = body;
    }

    @Override
    public void run() {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(20))
                    .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            Logger.info("Registration of {} sent, status {}", submitter.customerName, response.statusCode());
        } catch (Exception e) {
            Logger.warn(e, "Registration could not be sent to {}", url);
        }
    }
}
