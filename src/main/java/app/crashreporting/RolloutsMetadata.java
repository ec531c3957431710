package app.crashreporting;

import n4.m_2;

/** The rollouts subscriber: it keeps the user metadata that rollout states are recorded in. */
final class RolloutsMetadata {

  final m_2 userMetadata;

  RolloutsMetadata(m_2 userMetadata) {
    this.userMetadata = userMetadata;
  }
}
