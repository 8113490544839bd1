#!/usr/bin/env bash
# Stand-in for a sound card, for machines that have none: starts a PulseAudio server whose only
# output is a null sink. It takes the samples at the pace of real playback and plays them
# nowhere; Java Sound reaches it through ALSA's default device. A machine with a sound card
# does not need this.
set -e
if ! command -v pulseaudio >/dev/null || [ ! -e /usr/share/alsa/alsa.conf.d/pulse.conf ]; then
	apt-get update >/dev/null && apt-get install -y pulseaudio libasound2-plugins >/dev/null
fi
pulseaudio --check 2>/dev/null || pulseaudio --daemonize=yes --exit-idle-time=-1 -n \
	--load=module-null-sink --load=module-native-protocol-unix 2>/dev/null
