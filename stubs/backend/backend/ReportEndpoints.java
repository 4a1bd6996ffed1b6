// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

import com.lormedex.feizao.activities.ReportActivity;

/**
 * Reports about users and rooms: kept with who made them.
 */
final class ReportEndpoints {
    private ReportEndpoints() {
    }

    static void register(Backend b) {
        b.route(ReportActivity.REPORT_USER, call -> {
            State.Report report = new State.Report();
            report.reporter = call.me().id;
            report.type = call.required("type");
            report.target = call.required("target");
            report.reason = call.required("reason");
            call.backend.state.reports.add(report);
            return null;
        });
    }
}
