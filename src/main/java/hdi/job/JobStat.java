package hdi.job;

/** Statistics of the job that processed a file (placeholder: no job runner in this library). */
public class JobStat {
}
