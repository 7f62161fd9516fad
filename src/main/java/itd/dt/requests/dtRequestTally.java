package itd.dt.requests;

import java.io.Serializable;

/** Ticket of one request in a set: its answer is found under it. */
public class dtRequestTally implements Serializable
{
}
