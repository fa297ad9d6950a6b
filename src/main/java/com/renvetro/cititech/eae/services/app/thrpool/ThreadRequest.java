package com.renvetro.cititech.eae.services.app.thrpool;

/**
 * Pairs a job id with the Runnable to execute.
 */
class ThreadRequest {

  Runnable runnableObj = null;

  long jobID = 0;

  ThreadRequest( long jobID, Runnable runObj ) {
    this.jobID = jobID;
    this.runnableObj = runObj;
  }

  /**
   * @return Returns the jobID.
   */
  long getJobID() {
    return jobID;
  }

  /**
   * @return Returns the runnableObj.
   */
  Runnable getJob() {
    return runnableObj;
  }

}
